package ru.renvatra.reload.models;

/**
 * "Печатает" row at the top of the chat list; shown while the correspondent is typing. It has no
 * date, so it gets no sticky header.
 */
public class ChatPrintingItemModel implements IChatItem {
    private boolean visible;

    public ChatPrintingItemModel(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String getDateAsString() {
        return "";
    }

    @Override
    public long getDateAsLong() {
        return -1;
    }

    @Override
    public String getTimeAsString() {
        return "";
    }
}
