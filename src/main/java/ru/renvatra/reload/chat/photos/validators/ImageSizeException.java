/*
 * Thrown for a photo smaller than 100×100 points, and its message says so.
 */
package ru.renvatra.reload.chat.photos.validators;

public class ImageSizeException extends Exception {
    public ImageSizeException() {
        super("Фото должно быть не меньше 100×100 точек");
    }
}
