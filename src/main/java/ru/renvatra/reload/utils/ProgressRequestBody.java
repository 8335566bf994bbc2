/*
 * Streams a file into OkHttp's sink in 2048-byte chunks. After each chunk it computes the
 * percentage sent. Each new whole percent, an error or completion is posted to the UploadCallbacks
 * on the main looper. Because posts run in order, the listener sees every progress step before
 * onError or onFinish.
 */
package ru.renvatra.reload.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Тело запроса с файлом фото, которое сообщает о ходе отправки. Все колбэки приходят в главный
 * поток, так что они могут сразу менять экран.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final File file;
    private final UploadCallbacks listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // A wildcard image type is sent whatever the file's real format is.
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        // A known length lets OkHttp send a Content-Length header instead of chunked encoding.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long uploaded = 0;
        int lastPercentage = -1;
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // For a 10,000-byte file, the first 2048-byte read gives 100 * 2048 / 10000 = 20.
                // Multiplying before dividing keeps the long division from truncating to 0. The
                // zero check avoids dividing by zero.
                final int percentage = fileLength == 0 ? 100 : (int) (100 * uploaded / fileLength);
                // Only whole-percent steps are posted.
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    handler.post(() -> listener.onProgressUpdate(percentage));
                }
            }
        } catch (IOException e) {
            // The error is reported and then rethrown, so OkHttp still fails the call and onFinish
            // is skipped.
            handler.post(listener::onError);
            throw e;
        }
        // Reached only after the whole file was written to the sink.
        handler.post(listener::onFinish);
    }

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }
}
