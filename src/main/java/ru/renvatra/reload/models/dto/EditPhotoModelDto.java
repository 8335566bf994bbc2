package ru.renvatra.reload.models.dto;

import ru.renvatra.reload.models.EditPhotoModel;

/**
 * A photo uploaded to an album, to open in the editor; error 11 means the upload failed, msg says why.
 */
public class EditPhotoModelDto {
    private int error;
    private String msg;
    private long id;
    private long userId;
    private String secret;
    private String src;
    private boolean delete;
    private boolean makeMain;
    private boolean modered;
    private int x;
    private int y;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public EditPhotoModel asEditPhotoModel() {
        return new EditPhotoModel(id, userId, secret, src, delete, makeMain, modered, x, y);
    }
}
