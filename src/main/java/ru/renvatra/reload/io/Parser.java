package ru.renvatra.reload.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson instance that the app's models parse and write their JSON with.
 */
public class Parser {
    private static final Parser instance = new Parser();

    private final Gson gson = new GsonBuilder().setLenient().create();

    private Parser() {
    }

    public static Parser getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
