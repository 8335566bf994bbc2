/*
 * Thrown for a photo over the size limit; its message states 10 MB.
 */
package ru.renvatra.reload.chat.photos.validators;

public class FileSizeException extends Exception {
    public FileSizeException() {
        super("Фото должно быть не больше 10 МБ");
    }
}
