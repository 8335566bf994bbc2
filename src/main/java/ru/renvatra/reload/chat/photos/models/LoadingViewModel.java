package ru.renvatra.reload.chat.photos.models;

/**
 * The cell of a photo being uploaded, with the upload's progress in percent.
 */
public class LoadingViewModel implements ChatPhotoItem {
    private int percentage;

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
