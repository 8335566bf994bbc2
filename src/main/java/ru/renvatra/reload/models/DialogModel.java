/*
 * Holds a confirm dialog sent by the page and parses it with the shared Gson, returning null
 * instead of throwing.
 */
package ru.renvatra.reload.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.List;

import ru.renvatra.reload.io.Parser;

import timber.log.Timber;

/**
 * Confirm dialog sent by the page: {"title":"...", "buttons":[{"title":"...","action":"..."}]}.
 */
public class DialogModel {
    private String title;
    private List<ButtonModel> buttons;

    public DialogModel(String title, List<ButtonModel> buttons) {
        this.title = title;
        this.buttons = buttons;
    }

    /**
     * Returns null when the text is not a dialog.
     */
    public static DialogModel parseDialogModel(String json) {
        try {
            Gson gson = Parser.getInstance().getGson();
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            // Lenient mode accepts relaxed JSON, such as single quotes or unquoted names.
            jsonReader.setLenient(true);
            return gson.fromJson(jsonReader, DialogModel.class);
        } catch (RuntimeException e) {
            Timber.e(e, "can't parse dialog %s", json);
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public List<ButtonModel> getButtons() {
        return buttons;
    }
}
