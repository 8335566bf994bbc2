package ru.renvatra.reload.social_auth.social_networks.ya;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Yandex ID REST, base https://login.yandex.ru/: the profile of the token's owner.
 */
public interface YaRetrofitApi {

    @GET("info")
    Call<YaPerson> getPersonDetails(@Header("Authorization") String authorization, @Query("format") String format);
}
