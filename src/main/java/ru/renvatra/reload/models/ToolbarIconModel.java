package ru.renvatra.reload.models;

/**
 * A toolbar action: the icon name ("up", "down", "accept", "filter", "delete", "deleteConfirm")
 * and the JavaScript it runs in the page.
 */
public class ToolbarIconModel {
    private String icon;
    private String action;

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }
}
