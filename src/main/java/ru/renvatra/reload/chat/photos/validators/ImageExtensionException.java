/*
 * Thrown for a file whose format is not jpg, jpeg, png, gif or tiff.
 */
package ru.renvatra.reload.chat.photos.validators;

public class ImageExtensionException extends Exception {
    public ImageExtensionException() {
        super("Можно загрузить только фото в формате jpg, jpeg, png, gif или tiff");
    }
}
