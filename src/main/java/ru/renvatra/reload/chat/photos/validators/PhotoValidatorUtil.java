/*
 * Checks a local image file before it is used, in three steps. validate checks the extension
 * against a fixed list, then the file size, then the pixel dimensions read from the file header,
 * and throws the exception for the first check that fails. checkImageSizeSecondMethod reads the
 * width and height from EXIF tags instead.
 */
package ru.renvatra.reload.chat.photos.validators;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class PhotoValidatorUtil {

    private static final String[] VALID_IMAGE_EXTENSIONS = new String[]{
            "jpg", "jpeg", "png", "gif", "tiff"
    };

    public static String getFileExt(String fileName) {
        // Returns the text after the last dot, or the whole name if there is no dot: "a.b.JPG"
        // gives "JPG", and "photo" gives "photo", which then fails the extension check.
        return fileName.substring((fileName.lastIndexOf(".") + 1));
    }

    public static boolean checkFileExtension(String path) {
        String fileExt = getFileExt(path);
        for (String validExt : VALID_IMAGE_EXTENSIONS) {
            // Case is ignored, so "PNG" and "png" both pass.
            if (fileExt.equalsIgnoreCase(validExt)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkImageSize(String path) {
        // размер изображения ширина и высота не меньше 100px
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so the size is read without loading the pixels; a file that
        // can't be decoded reports -1 and fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        if (imageWidth < 100 || imageHeight < 100) {
            return false;
        }
        return true;
    }

    public static boolean checkImageSizeSecondMethod(String path) {
        ExifInterface exif = null;
        try {
            File file = new File(path);
            exif = new ExifInterface(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unreadable file fails, and missing tags count as 0, which also fails.
        if (exif == null) {
            return false;
        }

        int imageHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        int imageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);

        return imageWidth >= 100 && imageHeight >= 100;
    }

    public static boolean checkFileSize(String path) {
        // размер фото не больше 10Mb
        File file = new File(path);
        long length = file.length();
        // Integer division gives whole mebibytes: 10,485,759 bytes gives 9 and passes, and
        // 10,485,760 gives 10 and fails. A missing file has length 0 and passes this check.
        length = length / 1048576;
        String size = String.valueOf(length);
        int sizeOfFiles = Integer.parseInt(size);
        if (sizeOfFiles >= 10) {
            return false;
        }
        return true;
    }

    /**
     * Checks run from cheapest to most expensive, and only the first failure is reported.
     */
    public static void validate(String path) throws Exception {
        if (!PhotoValidatorUtil.checkFileExtension(path)) {
            throw new ImageExtensionException();
        }

        if (!PhotoValidatorUtil.checkFileSize(path)) {
            throw new FileSizeException();
        }

        if (!PhotoValidatorUtil.checkImageSize(path)) {
            throw new ImageSizeException();
        }
    }

}
