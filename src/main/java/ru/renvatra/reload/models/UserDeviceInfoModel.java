/*
 * Holds the user id and secret from the page's device-info JSON, read leniently with the shared
 * Gson.
 */
package ru.renvatra.reload.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import ru.renvatra.reload.io.Parser;

/**
 * The user the device report is sent for, from the page's getDeviceInfo: {"userId", "secret"}.
 */
public class UserDeviceInfoModel {
    private long userId;
    private String secret;

    /**
     * There is no catch here, so malformed text throws to the caller, unlike the dialog and
     * toolbar parsers.
     */
    public static UserDeviceInfoModel parseFromJson(String json) {
        Gson gson = Parser.getInstance().getGson();
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        jsonReader.setLenient(true);
        return gson.fromJson(jsonReader, UserDeviceInfoModel.class);
    }

    public long getUserId() {
        return userId;
    }

    public String getSecret() {
        return secret;
    }
}
