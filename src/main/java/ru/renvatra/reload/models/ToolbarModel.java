/*
 * Holds a toolbar sent by the page and parses it leniently with the shared Gson. Any runtime parse
 * failure is logged and returns null.
 */
package ru.renvatra.reload.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.List;

import ru.renvatra.reload.io.Parser;

import timber.log.Timber;

/**
 * Native toolbar sent by the page: {"title", "status":{"text","icon"}, "options":[{"icon","action"}],
 * "submenu":[{"title","action"}], "advert":0|1}. Every part may be absent.
 */
public class ToolbarModel {
    private String title;
    private StatusModel status;
    /**
     * Gson leaves absent keys null, so options and submenu may be null rather than empty and need
     * a check before iterating.
     */
    private List<ToolbarIconModel> options;
    private List<ToolbarSubmenuModel> submenu;
    /**
     * Boxed, so an absent advert stays null and is distinct from 0.
     */
    private Integer advert;

    /**
     * Returns null when the text is not a toolbar.
     */
    public static ToolbarModel parseToolbarModel(String json) {
        try {
            Gson gson = Parser.getInstance().getGson();
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            jsonReader.setLenient(true);
            // Keys missing from the JSON leave their fields null. Only malformed text reaches the
            // catch below.
            return gson.fromJson(jsonReader, ToolbarModel.class);
        } catch (RuntimeException e) {
            Timber.e(e, "can't parse toolbar %s", json);
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public StatusModel getStatus() {
        return status;
    }

    public List<ToolbarIconModel> getOptions() {
        return options;
    }

    public List<ToolbarSubmenuModel> getSubmenu() {
        return submenu;
    }

    public Integer getAdvert() {
        return advert;
    }
}
