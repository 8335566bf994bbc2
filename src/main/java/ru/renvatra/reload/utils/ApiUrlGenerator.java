/*
 * Runs as a loader that reads a user id and secret from a JSON argument and passes them, with a
 * device query string, to the network manager. That string holds the OS, API level, maker and
 * model, screen size and density, and a device id made by SHA-1 hashing one digit per build
 * property. Helpers also give the API base URL, which a system property can override, and add
 * screen resolution, maker and an app tag to a WebView user agent.
 */
package ru.renvatra.reload.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.loader.content.AsyncTaskLoader;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.models.UserDeviceInfoModel;

import timber.log.Timber;

public class ApiUrlGenerator extends AsyncTaskLoader<Void> {
    private static final String DEFAULT_URL = "https://android.datingsite.example/api/";

    public static final String JSON_ARG = "json_arg";
    public static final String API_URL_PROPERTY = "renvatra.api.url";

    /**
     * Null when the one-argument constructor is used, so such a loader sends nothing.
     */
    private Bundle args;

    public ApiUrlGenerator(Context context) {
        super(context);
    }

    public ApiUrlGenerator(Context context, Bundle bundle){
        super(context);

        this.args = bundle;
    }

    @Override
    public Void loadInBackground() {
        // Sends only when the key exists with a non-empty value; otherwise the load just completes
        // with null.
        if(args != null && args.containsKey(JSON_ARG) && !TextUtils.isEmpty(args.getString(JSON_ARG))){
            NetworkManager networkManager = NetworkManager.getInstance();
            UserDeviceInfoModel deviceInfoModel = UserDeviceInfoModel.parseFromJson(args.getString(JSON_ARG));
            networkManager.sendDeviceInfo(deviceInfoModel.getUserId(), deviceInfoModel.getSecret(),
                    generateDeviceParametersString(getContext()));
        }

        return null;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a fresh background run on each start, since no result is cached to deliver
        // instead.
        forceLoad();
    }

    private String generateDeviceParametersString(Context context) {
        int deviceApi = Build.VERSION.SDK_INT;
        String manufacturer = Build.MANUFACTURER + "-" + Build.MODEL;
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        int dpi = ScreenUtils.getScreenDpi(context);
        // With no scheme, host or path set, the builder's text begins with "?", and
        // appendQueryParameter percent-encodes each value.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("os", "android")
                .appendQueryParameter("version", String.valueOf(deviceApi))
                .appendQueryParameter("model", manufacturer)
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .appendQueryParameter("dpi", String.valueOf(dpi));
        builder.appendQueryParameter("deviceId", generateId());
        Timber.d(builder.toString());
        // Drops that "?", so "?os=android&version=30..." becomes "os=android&version=30...".
        return builder.toString().substring(1);
    }

    private String generateId(){

        // The result is "35" plus 16 digits, each a property's length modulo 10, with
        // SUPPORTED_ABIS using its array length. A BRAND of 6 characters adds 6 and one of 12 adds
        // 2. The same build values always give the same id.
        StringBuilder partialId = new StringBuilder("35");
        partialId.append(Build.BOARD.length() % 10);
        partialId.append(Build.BRAND.length() % 10);
        partialId.append(Build.DEVICE.length() % 10);
        partialId.append(Build.DISPLAY.length() % 10);

        partialId.append(Build.HOST.length() % 10);
        partialId.append(Build.ID.length() % 10);
        partialId.append(Build.MANUFACTURER.length() % 10);
        partialId.append(Build.MODEL.length() % 10);

        partialId.append(Build.PRODUCT.length() % 10);
        partialId.append(Build.TAGS.length() % 10);
        partialId.append(Build.TYPE.length() % 10);
        partialId.append(Build.USER.length() % 10);

        partialId.append(Build.BOOTLOADER.length() % 10);
        partialId.append(Build.HARDWARE.length() % 10);
        partialId.append(Build.SERIAL.length() % 10);
        partialId.append(Build.SUPPORTED_ABIS.length % 10);

        try {
            return SHA1(partialId.toString());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Timber.e("Can't create SHA1 from string: %s", partialId.toString());
            // If hashing fails, the raw 18-character string is returned instead of the
            // 40-character hex hash.
            return partialId.toString();
        }

    }

    private static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        byte[] textBytes = text.getBytes("UTF-8");
        md.update(textBytes, 0, textBytes.length);
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        // Emits the high nibble, then the low one, because the loop body runs twice per byte, so
        // 0x3A gives "3a". The & 0x0F keeps negative bytes in the range 0 to 15.
        for (byte aData : data) {
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * The site's URL, unless the setting API_URL_PROPERTY points the app at another server (the
     * stand-in of the API on this machine).
     */
    public String getDefaultApiUrl(){
        // The property is read on each call, so a value set at runtime affects later calls.
        return System.getProperty(API_URL_PROPERTY, DEFAULT_URL);
    }

    public static void setNewUserAgent(WebSettings webSettings, Context context){

        StringBuilder stringBuilder = new StringBuilder(webSettings.getUserAgentString());

        // Example: "(Linux; Android 10; X)" becomes "(Linux; Android 10; 1080x1920 Maker X)", and
        // " BbApp/" plus the fixed version code is then appended. With no ';' after "Android",
        // indexOf gives -1 and the insert goes at index 0.
        int androidVersion = stringBuilder.indexOf("Android");

        int fromIndex = stringBuilder.indexOf(";", androidVersion) + 1;

        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);

        String resolution = String.valueOf(width) + "x" + String.valueOf(height);

        stringBuilder.insert(fromIndex, " " + resolution + " " + Build.MANUFACTURER);
        String versionCode = String.valueOf(182);

        stringBuilder.append(" BbApp").append("/").append(versionCode);

        webSettings.setUserAgentString(stringBuilder.toString());
    }
}
