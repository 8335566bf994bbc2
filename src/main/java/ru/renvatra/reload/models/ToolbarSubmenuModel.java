package ru.renvatra.reload.models;

/**
 * An entry of the toolbar's title popup: its title and the JavaScript it runs in the page.
 */
public class ToolbarSubmenuModel {
    private String title;
    private String action;

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
