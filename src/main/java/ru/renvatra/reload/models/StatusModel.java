package ru.renvatra.reload.models;

import java.io.Serializable;

/**
 * Online status of a user: icon is "online", "wasOnlineALittle", …; text is shown beside it.
 */
public class StatusModel implements Serializable {
    private String icon;
    private String text;

    public StatusModel(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public StatusModel(StatusModel statusModel) {
        this.icon = statusModel.getIcon();
        this.text = statusModel.getText();
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
