package ru.renvatra.reload.utils.photos;

import java.io.File;

import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.utils.RenvatraFragmentController;

/**
 * The chat photo gallery's "add photo": the picked picture is uploaded into the open gallery.
 */
public class ChatPhotoUploader extends PhotoUploader {

    public ChatPhotoUploader(MainActivity activity) {
        super(activity);
    }

    @Override
    protected void sendPhoto(File photoFile) {
        RenvatraFragmentController.getInstance().sendChatPhotoToServer(photoFile);
    }
}
