package ru.renvatra.reload.models;

/**
 * Ответ на поворот фото: error 0 — фото повёрнуто и лежит по новому адресу src.
 */
public class RotationResponseModel {
    private int error;
    private String src;

    public int getError() {
        return error;
    }

    public String getSrc() {
        return src;
    }
}
