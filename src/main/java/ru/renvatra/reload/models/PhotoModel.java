package ru.renvatra.reload.models;

import java.io.Serializable;

/**
 * A photo of the slider: current marks the one opened first, claim that it can be reported.
 */
public class PhotoModel implements Serializable {
    private String src;
    private boolean current;
    private boolean claim;
    private String imageId;
    private String photoSecret;

    public PhotoModel(String src, boolean current, boolean claim, String imageId, String photoSecret) {
        this.src = src;
        this.current = current;
        this.claim = claim;
        this.imageId = imageId;
        this.photoSecret = photoSecret;
    }

    public String getSrc() {
        return src;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isClaim() {
        return claim;
    }

    public String getImageId() {
        return imageId;
    }

    public String getPhotoSecret() {
        return photoSecret;
    }
}
