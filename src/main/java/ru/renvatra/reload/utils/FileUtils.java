/*
 * Image file helpers. They create temporary JPEG files in the app cache, copy or write image data
 * to a file or content URI, register a file with MediaStore, and grant URI permissions to camera
 * apps. removeAllTempFiles deletes the files from createImageFile by their ".jpg" name.
 * saveImageFromImageViewToFile and saveImageToGallery log failures instead of throwing, while the
 * other file methods let IOException propagate.
 */
package ru.renvatra.reload.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class FileUtils {

    private static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    public static File createImageFile(Context context) throws IOException {
        // Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getCacheDir();
        // createTempFile adds unique digits between the prefix and ".jpg", so two calls in the
        // same second still get distinct files. The timestamp uses the default locale and time
        // zone.
        return File.createTempFile(
                fileName,
                ".jpg",
                storageDir
        );
    }

    public static File saveImageToFile(Context context, Uri imagePath) throws IOException {
        File file = createImageFile(context);
        try (InputStream is = context.getContentResolver().openInputStream(imagePath);
             OutputStream os = new FileOutputStream(file)) {
            // If the provider gives no stream, the created file stays empty but is still returned.
            // try-with-resources closes both streams even when copying fails.
            if (is != null) {
                copy(is, os);
            }
        }
        return file;
    }

    public static void removeAllTempFiles(Context context){
        // Deletes any cache file whose name contains ".jpg", not only those from createImageFile.
        // Delete results are ignored.
        File[] files = context.getCacheDir().listFiles((dir, name) -> name.contains(".jpg"));
        for (File file : files) {
            file.delete();
        }
    }

    private static void copy(InputStream source, OutputStream target) throws IOException {
        byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
        int n;
        // Writes only the n bytes just read, up to 4 KiB per pass, and stops when read returns -1.
        // Closing the streams is left to the caller.
        while (EOF != (n = source.read(buf))) {
            target.write(buf, 0, n);
        }
    }

    /**
     * A URI that is not a content URI is taken as a file path and overwritten. A content URI is
     * written through the content resolver. The bitmap is recycled, so callers must not draw it
     * afterwards. Errors are only printed.
     */
    public static void saveImageFromImageViewToFile(Context context, Uri imagePath, Bitmap bitmap) {
        OutputStream out;
        try {
            if(!imagePath.toString().startsWith("content")) {
                out = new FileOutputStream(new File(imagePath.getPath()));
            } else {
                out = context.getContentResolver().openOutputStream(imagePath);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            bitmap.recycle();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String saveImageToGallery(String path, Context context) throws IOException {
        String mediastoreImagePath = "";
        try {
            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing tag counts as 1, normal orientation. Only the three rotations map to
            // degrees, so flipped orientations are stored as 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            int rotationInDegrees = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationInDegrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationInDegrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationInDegrees = 270;
            }
            ContentValues values = new ContentValues();
            // DATE_TAKEN is set to the current time, not the photo's capture time.
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put("_data", path);
            values.put("orientation", rotationInDegrees);
            ContentResolver cr = context.getContentResolver();
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            mediastoreImagePath = uri.toString();
            if (mediastoreImagePath == null) {
                throw new IOException("Error saving to MediaStore");
            }
            return mediastoreImagePath;
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e("catched IO during save to Mediastore " + e.getMessage());
        } catch (NullPointerException e) {
            Timber.e("catched NULL POINTER EXCEPTION during save to Mediastore " + e.getMessage());
        } catch (Exception e) {
            Timber.e("catched  EXCEPTION during save to Mediastore " + e.getMessage());
        }
        return mediastoreImagePath;
    }


    public static void giveCameraPermissionToWriteIntoFile(Intent intent, Uri photoFileUri, Activity context){
        // Grants read and write access on the URI to each package whose activity can handle the
        // intent, so whichever camera app runs can write the photo.
        List<ResolveInfo> resInfoList =
                context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, photoFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
