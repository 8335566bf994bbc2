package ru.renvatra.reload.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import ru.renvatra.reload.io.Parser;

/**
 * Toast sent by the page: {"type":"simple"|..., "message":"...", "hideTime":ms}. A "simple" toast
 * is a system toast; any other type is the complex toast shown for hideTime milliseconds.
 */
public class ToastModel {
    private String type;
    private String message;
    private long hideTime;

    public static ToastModel parseFromJson(String json) {
        Gson gson = Parser.getInstance().getGson();
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        jsonReader.setLenient(true);
        return gson.fromJson(jsonReader, ToastModel.class);
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public long getHideTime() {
        return hideTime;
    }
}
