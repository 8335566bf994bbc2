package ru.renvatra.reload.models;

/**
 * A dialog button: its title and the JavaScript it runs in the page.
 */
public class ButtonModel {
    private String title;
    private String action;

    public ButtonModel(String title, String action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
