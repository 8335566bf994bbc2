package ru.renvatra.reload.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;

import ru.renvatra.reload.io.Parser;

/**
 * Фото, открытое в редакторе: id, владелец и secret для запросов, адрес картинки, разрешённые
 * действия и левый верхний угол квадратной рамки обрезки (x, y в точках самого фото).
 */
public class EditPhotoModel implements Serializable {
    private long id;
    private long userId;
    private String secret;
    private String src;
    private boolean delete;
    private boolean makeMain;
    private boolean modered;
    private int x;
    private int y;

    /**
     * Reads the model the page sends with editPhoto; lenient like the other page models.
     */
    public static EditPhotoModel parseFromJson(String json) {
        Gson gson = Parser.getInstance().getGson();
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        jsonReader.setLenient(true);
        return gson.fromJson(jsonReader, EditPhotoModel.class);
    }

    public EditPhotoModel(long id, long userId, String secret, String src, boolean delete, boolean makeMain, boolean modered, int x, int y) {
        this.id = id;
        this.userId = userId;
        this.secret = secret;
        this.src = src;
        this.delete = delete;
        this.makeMain = makeMain;
        this.modered = modered;
        this.x = x;
        this.y = y;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getSecret() {
        return secret;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public boolean isDelete() {
        return delete;
    }

    public boolean isMakeMain() {
        return makeMain;
    }

    public boolean isModered() {
        return modered;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
