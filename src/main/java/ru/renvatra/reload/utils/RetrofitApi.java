/*
 * Declares the Retrofit endpoints of the site's API. The two photo uploads are multipart. Most
 * actions are form-encoded POSTs, and reads are GETs with query parameters. Each method returns a
 * Call that the caller executes or enqueues. Endpoints that only acknowledge return Call<Void>, so
 * any response body is dropped.
 */
package ru.renvatra.reload.utils;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import ru.renvatra.reload.models.RotationResponseModel;
import ru.renvatra.reload.models.dto.ChatGetFullPhotoUrlDto;
import ru.renvatra.reload.models.dto.ChatMessageListModelDto;
import ru.renvatra.reload.models.dto.ChatPhotoDeleteDto;
import ru.renvatra.reload.models.dto.ChatPhotosListModelDto;
import ru.renvatra.reload.models.dto.ChatSendMessageAnswerModelDto;
import ru.renvatra.reload.models.dto.ChatUploadedPhotoDto;
import ru.renvatra.reload.models.dto.EditPhotoModelDto;

/**
 * The site's API as the legacy client (NetworkManager) calls it, paths relative to the API base
 * URL. The user is named by userId and secret; corrId / profileId is the other user.
 */
public interface RetrofitApi {

    /**
     * Every query parameter comes from the caller's map. The image is the only multipart part.
     */
    @Multipart
    @POST("photos/upload")
    Call<EditPhotoModelDto> uploadPhoto(@QueryMap Map<String, String> userIdAlbumSecret, @Part MultipartBody.Part image);

    /**
     * Here the user id and secret are named query parameters rather than a map, and the image is
     * again the only part.
     */
    @Multipart
    @POST("chatPhotos/upload")
    Call<ChatUploadedPhotoDto> uploadChatPhoto(@Query("userId") long myUserId, @Query("secret") String secret, @Part MultipartBody.Part image);

    /**
     * Form fields travel in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("photos/rotate")
    Call<RotationResponseModel> requestPhotoRotation(@Field("photoId") long photoId, @Field("userId") long myUserId, @Field("secret") String secret);

    /**
     * Ten messages of the conversation with corrId, skipping the offset newest ones.
     */
    @GET("chat/messages")
    Call<ChatMessageListModelDto> requestChatMessagesList(@Query("corrId") long corrId, @Query("offset") int offset, @Query("userId") long myUserId, @Query("secret") String secret);

    /**
     * The request carries no offset or limit, unlike chat/messages.
     */
    @GET("chatPhotos/list")
    Call<ChatPhotosListModelDto> requestChatPhotosList(@Query("userId") long myUserId, @Query("secret") String secret);

    /**
     * text is form-encoded, so any characters, emoji included, reach the server percent-escaped.
     */
    @FormUrlEncoded
    @POST("chat/send")
    Call<ChatSendMessageAnswerModelDto> sendChatMessage(@Field("corrId") long corrId, @Field("userId") long myUserId, @Field("secret") String secret, @Field("text") String text);

    /**
     * photoId is a String here, unlike the long photoId of photos/rotate. It is paired with its
     * photoSecret.
     */
    @GET("chat/photo")
    Call<ChatGetFullPhotoUrlDto> getFullPhotoUrl(@Query("userId") long myUserId, @Query("secret") String secret, @Query("photoId") String photoId, @Query("photoSecret") String photoSecret);

    /**
     * Takes the same four fields and returns the same ChatPhotoDeleteDto as chatPhotos/delete
     * below.
     */
    @FormUrlEncoded
    @POST("photos/claim")
    Call<ChatPhotoDeleteDto> claimPhoto(@Field("userId") long myUserId, @Field("secret") String secret, @Field("photoId") String photoId, @Field("photoSecret") String photoSecret);

    /**
     * deviceInfo is a query string: os, version, model, width, height, dpi, deviceId.
     */
    @FormUrlEncoded
    @POST("user/deviceInfo")
    Call<Void> sendDeviceInfo(@Field("userId") long myUserId, @Field("secret") String secret, @Field("deviceInfo") String deviceInfo);

    /**
     * isFavorite is sent as an int, not a boolean.
     */
    @FormUrlEncoded
    @POST("chat/favorite")
    Call<Void> setFavorite(@Field("isFavorite") int isFavorite, @Field("userId") long myUserId, @Field("profileId") long profileId, @Field("secret") String secret);

    @FormUrlEncoded
    @POST("chat/abuse")
    Call<Void> abuseUser(@Field("userId") long myUserId, @Field("corrId") long corrId, @Field("secret") String secret);

    @FormUrlEncoded
    @POST("chat/delete")
    Call<Void> deleteChat(@Field("userId") long myUserId, @Field("corrId") long corrId, @Field("secret") String secret);

    /**
     * block names the other user as profileId, as setFavorite does, while abuse, delete and
     * writing name them corrId.
     */
    @FormUrlEncoded
    @POST("chat/block")
    Call<Void> blockUser(@Field("userId") long myUserId, @Field("profileId") long profileId, @Field("secret") String secret);

    @FormUrlEncoded
    @POST("chat/writing")
    Call<Void> userWriting(@Field("userId") long myUserId, @Field("corrId") long corrId, @Field("secret") String secret);

    /**
     * userId is a String here, whereas the other calls that take a user id use a long.
     */
    @FormUrlEncoded
    @POST("user/alive")
    Call<Void> sendAlive(@Field("userId") String userId, @Field("secret") String secret);

    @FormUrlEncoded
    @POST("chatPhotos/delete")
    Call<ChatPhotoDeleteDto> deletePhoto(@Field("userId") long myUserId, @Field("secret") String secret, @Field("photoId") String photoId, @Field("photoSecret") String photoSecret);

    /**
     * details is the JSON of a purchase; it is recorded and grants nothing.
     */
    @FormUrlEncoded
    @POST("paid/transaction")
    Call<Map<String, String>> sendTransactionDetails(@Field("details") String details);
}
