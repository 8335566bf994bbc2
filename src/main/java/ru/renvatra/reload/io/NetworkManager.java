/*
 * Keeps one Retrofit service for the app's backend on a single process-wide instance. On every
 * call, getInstance asks ApiUrlGenerator for the current default API URL. It rebuilds the HTTP
 * client, the Gson converter and the RetrofitApi proxy on that instance when nothing has been
 * built yet or when the base URL differs. Because there is only one object, a rebuild also changes
 * the service used through any reference already held. Each request method enqueues an
 * asynchronous call: most pass results to the caller's callback, while fire-and-forget calls get a
 * callback that only logs.
 */
package ru.renvatra.reload.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.renvatra.reload.App;
import ru.renvatra.reload.models.AlbumModel;
import ru.renvatra.reload.models.RotationResponseModel;
import ru.renvatra.reload.models.dto.ChatGetFullPhotoUrlDto;
import ru.renvatra.reload.models.dto.ChatMessageListModelDto;
import ru.renvatra.reload.models.dto.ChatPhotoDeleteDto;
import ru.renvatra.reload.models.dto.ChatPhotosListModelDto;
import ru.renvatra.reload.models.dto.ChatSendMessageAnswerModelDto;
import ru.renvatra.reload.models.dto.ChatUploadedPhotoDto;
import ru.renvatra.reload.models.dto.EditPhotoModelDto;
import ru.renvatra.reload.networking.UserAgentInterceptor;
import ru.renvatra.reload.utils.ApiUrlGenerator;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.ProgressRequestBody;
import ru.renvatra.reload.utils.RetrofitApi;

import timber.log.Timber;

public class NetworkManager {

    private Retrofit retrofit;
    private RetrofitApi retrofitApi;
    /**
     * Created once when the class loads; both Retrofit fields stay null until the first
     * getInstance builds them.
     */
    private static NetworkManager networkManager = new NetworkManager();

    private static NetworkManager setupInstance(final String currentHostUrl) {
        return networkManager.setBaseUrlAndCreateService(currentHostUrl);
    }

    /**
     * Each call creates a fresh ApiUrlGenerator from the application instance, so a new default
     * host is picked up on the next call, and the service is replaced before the caller makes its
     * request.
     */
    public static NetworkManager getInstance() {
        ApiUrlGenerator apiUrlGenerator = new ApiUrlGenerator(App.getInstance());
        String defaultApiUrl = apiUrlGenerator.getDefaultApiUrl();
        if (appropriateRetrofitServiceExist(defaultApiUrl)) {
            return networkManager;
        }
        return setupInstance(defaultApiUrl);
    }

    private static boolean appropriateRetrofitServiceExist(final String defaultApiUrl) {
        boolean appropriateRetrofitServiceExists = false;
        if (networkManager.retrofit != null) {
            // The URL counts as the same host only if it matches the parsed base URL's text
            // exactly as a string.
            boolean baseUrlsAreEquals = networkManager.retrofit.baseUrl().toString().equals(defaultApiUrl);
            boolean retrofitApiIsAvailable = networkManager.retrofitApi != null;
            appropriateRetrofitServiceExists = baseUrlsAreEquals && retrofitApiIsAvailable;
        }
        return appropriateRetrofitServiceExists;
    }

    private NetworkManager() {
    }

    /**
     * Overwrites retrofit and retrofitApi on the shared instance. Retrofit's builder throws
     * IllegalArgumentException for a base URL without a trailing slash.
     */
    private NetworkManager setBaseUrlAndCreateService(final String baseUrl) {
        // Lenient mode lets Gson accept slightly malformed JSON from the server instead of failing
        // the conversion.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // With level NONE the interceptor stays in the chain but logs nothing.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Connecting times out after 10 s, and reading and writing after 30 s each. The user agent
        // interceptor runs before the logging one.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(App.getInstance()))
                .addInterceptor(logging)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();

        retrofitApi = retrofit.create(RetrofitApi.class);

        // Returns the static instance, which is this same object, since the constructor is only
        // called from the field initializer.
        return networkManager;
    }

    /**
     * The query comes from the album model the screen controller currently holds. Upload progress
     * is reported through the request body, while the final result goes to loaderCallback.
     */
    public void uploadAvatarPhotoFile(File file, ProgressRequestBody.UploadCallbacks progressCallback, retrofit2.Callback<EditPhotoModelDto> loaderCallback) {
        Map<String, String> queryParametersMap = new LinkedHashMap<>(); // LinkedHashMap preserves the order of queries
        fillParametersMap(queryParametersMap);
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, progressCallback);
        // The multipart part is named "image" and uses the file's own name as its filename.
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("image", file.getName(), progressRequestBody);
        retrofitApi.uploadPhoto(queryParametersMap, fileBody).enqueue(loaderCallback);
    }

    /**
     * Unlike the avatar upload, the user id and secret are passed in rather than read from the
     * current album.
     */
    public void uploadChatPhotoFile(long myUserId, String secret, File file, ProgressRequestBody.UploadCallbacks progressCallback, retrofit2.Callback<ChatUploadedPhotoDto> loaderCallback) {
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, progressCallback);
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("image", file.getName(), progressRequestBody);
        retrofitApi.uploadChatPhoto(myUserId, secret, fileBody).enqueue(loaderCallback);
    }

    /**
     * The entries are inserted as userId, album, secret, and the linked map keeps that order in
     * the query.
     */
    private void fillParametersMap(Map<String, String> queryParametersMap) {
        AlbumModel albumModel = RenvatraFragmentController.getInstance().getScreenController().getCurrentAlbumModel();
        queryParametersMap.put("userId", String.valueOf(albumModel.getUserId()));
        queryParametersMap.put("album", String.valueOf(albumModel.getAlbum()));
        queryParametersMap.put("secret", albumModel.getSecret());
    }

    public void rotatePhoto(long photoId, long myUserId, String secret, retrofit2.Callback<RotationResponseModel> retrofitCallback) {
        Call<RotationResponseModel> call = retrofitApi.requestPhotoRotation(photoId, myUserId, secret);
        call.enqueue(retrofitCallback);
    }

    public void requestChatMessages(long userId, int page, long myUserId, String secret, retrofit2.Callback<ChatMessageListModelDto> retrofitCallback) {
        Call<ChatMessageListModelDto> call = retrofitApi.requestChatMessagesList(userId, page, myUserId, secret);
        call.enqueue(retrofitCallback);
    }

    public void requestChatPhotos(long myUserId, String secret, retrofit2.Callback<ChatPhotosListModelDto> retrofitCallback) {
        Call<ChatPhotosListModelDto> call = retrofitApi.requestChatPhotosList(myUserId, secret);
        call.enqueue(retrofitCallback);
    }

    public void sendChatMessage(long corrId, long myUserId, String secret, String text, retrofit2.Callback<ChatSendMessageAnswerModelDto> retrofitCallback) {
        Call<ChatSendMessageAnswerModelDto> call = retrofitApi.sendChatMessage(corrId, myUserId, secret, text);
        call.enqueue(retrofitCallback);
    }

    public void getFullPhotoUrl(long myUserId, String secret, String photoId, String photoSecret, retrofit2.Callback<ChatGetFullPhotoUrlDto> retrofitCallback) {
        Call<ChatGetFullPhotoUrlDto> call = retrofitApi.getFullPhotoUrl(myUserId, secret, photoId, photoSecret);
        call.enqueue(retrofitCallback);
    }

    public void claimPhoto(long myUserId, String secret, String photoId, String photoSecret, retrofit2.Callback<ChatPhotoDeleteDto> retrofitCallback) {
        Call<ChatPhotoDeleteDto> call = retrofitApi.claimPhoto(myUserId, secret, photoId, photoSecret);
        call.enqueue(retrofitCallback);
    }

    /**
     * The caller gets no result back; only the outcome is logged.
     */
    public void sendDeviceInfo(long myUserId, String secret, String deviceInfo) {
        Call<Void> call = retrofitApi.sendDeviceInfo(myUserId, secret, deviceInfo);
        Callback<Void> callback = generateEmptyCallback("device info is sent", "failed to send device info");
        call.enqueue(callback);
    }

    public void setFavorite(final int isFavorite, long myUserId, long profileId, String secret) {
        Call<Void> call = retrofitApi.setFavorite(isFavorite, myUserId, profileId, secret);
        Callback<Void> callback = generateEmptyCallback("new favorite value is: " + isFavorite, "failed to set new favorite value");
        call.enqueue(callback);
    }

    /**
     * Retrofit sends any HTTP response, including error status codes, to onResponse, so those also
     * log the success message; onFailure sees only network or conversion errors. Nothing is
     * retried or reported to the caller.
     */
    private Callback<Void> generateEmptyCallback(final String logStringOnResponse, final String logStringOnFailure) {
        return new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Timber.d(logStringOnResponse);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.d(logStringOnFailure);
            }
        };
    }

    public void abuseUser(long myId, long corrId, String secret) {
        Call<Void> call = retrofitApi.abuseUser(myId, corrId, secret);
        Callback<Void> callback = generateEmptyCallback("User was report for abuse", "failed to report abuse");
        call.enqueue(callback);
    }

    /**
     * Unlike the abuse report above, deleteChat and blockUser pass the response to the caller's
     * callback.
     */
    public void deleteChat(long id, long corrId, String secret, retrofit2.Callback<Void> retrofitCallback) {
        Call<Void> call = retrofitApi.deleteChat(id, corrId, secret);
        call.enqueue(retrofitCallback);
    }

    public void blockUser(long userId, long profileId, String secret, retrofit2.Callback<Void> retrofitCallback) {
        Call<Void> call = retrofitApi.blockUser(userId, profileId, secret);
        call.enqueue(retrofitCallback);
    }

    public void userWriting(long userId, long corrId, String secret) {
        Call<Void> call = retrofitApi.userWriting(userId, corrId, secret);
        Callback<Void> callback = generateEmptyCallback("user id=" + userId +" is writing to corr=" + corrId, "Fail when sending user writing");
        call.enqueue(callback);
    }

    /**
     * Takes the id as a String because the push service calls it with values read straight from a
     * message's data map, and these may be null.
     */
    public void sendAlive(String userId, String secret) {
        Call<Void> call = retrofitApi.sendAlive(userId, secret);
        Callback<Void> callback = generateEmptyCallback("alive send", "failed to send alive info");
        call.enqueue(callback);
    }


    public void deletePhoto(long myUserId, String secret, String photoId, String photoSecret, retrofit2.Callback<ChatPhotoDeleteDto> retrofitCallback) {
        Call<ChatPhotoDeleteDto> call = retrofitApi.deletePhoto(myUserId, secret, photoId, photoSecret);
        call.enqueue(retrofitCallback);
    }

    /**
     * The response body is converted by Gson into a map of strings and handed to the caller's
     * callback.
     */
    public void sendTransactionDetails(String details, retrofit2.Callback<Map<String, String>> retrofitCallback) {
        Call<Map<String, String>> call = retrofitApi.sendTransactionDetails(details);
        call.enqueue(retrofitCallback);
    }
}
