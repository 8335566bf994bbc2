package ru.renvatra.reload.utils.photos;

import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.IOException;

import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.R;
import ru.renvatra.reload.utils.FileUtils;
import ru.renvatra.reload.utils.MessageDisplayer;

import timber.log.Timber;

/**
 * Picks a picture with the activity's result launcher and hands it on as a file in the app's cache.
 * The launcher is registered when the uploader is made, in MainActivity.onCreate.
 */
public abstract class PhotoUploader {

    protected final MainActivity activity;
    private final ActivityResultLauncher<String> pickPhotoLauncher;

    PhotoUploader(MainActivity activity) {
        this.activity = activity;
        pickPhotoLauncher = activity.registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPhotoPicked);
    }

    public void pickPhoto() {
        pickPhotoLauncher.launch("image/*");
    }

    private void onPhotoPicked(Uri uri) {
        // null: the user left the picker without choosing
        if (uri == null) {
            return;
        }
        try {
            sendPhoto(FileUtils.saveImageToFile(activity, uri));
        } catch (IOException e) {
            Timber.e(e, "Could not copy the picked photo");
            MessageDisplayer.showToast(activity.getString(R.string.error_while_upload));
        }
    }

    protected abstract void sendPhoto(File photoFile);
}
