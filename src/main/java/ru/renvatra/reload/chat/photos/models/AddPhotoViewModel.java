package ru.renvatra.reload.chat.photos.models;

/**
 * The "add photo" cell.
 */
public class AddPhotoViewModel implements ChatPhotoItem {
}
