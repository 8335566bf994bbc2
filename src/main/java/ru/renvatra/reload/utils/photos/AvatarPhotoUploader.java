package ru.renvatra.reload.utils.photos;

import java.io.File;

import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.utils.RenvatraFragmentController;

/**
 * The page's loadPhoto: the picked picture is uploaded to the album and then opened in the editor.
 */
public class AvatarPhotoUploader extends PhotoUploader {

    public AvatarPhotoUploader(MainActivity activity) {
        super(activity);
    }

    @Override
    protected void sendPhoto(File photoFile) {
        RenvatraFragmentController.getInstance().sendAvatarPhotoToServer(photoFile);
    }
}
