package ru.renvatra.reload.models.dto;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import ru.renvatra.reload.io.Parser;
import ru.renvatra.reload.models.UserModel;

import timber.log.Timber;

/**
 * The user JSON of the page's setUser (the same object SessionProvider stores):
 * {"id", "nick", "avatar", ...}.
 */
public class UserModelDto {
    private long id;
    private String nick;
    private String avatar;

    /**
     * Returns null when the text is not a user.
     */
    public static UserModel parseUserModel(String json) {
        try {
            Gson gson = Parser.getInstance().getGson();
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            jsonReader.setLenient(true);
            UserModelDto dto = gson.fromJson(jsonReader, UserModelDto.class);
            if (dto == null) {
                return null;
            }
            return new UserModel(dto.id, dto.nick, dto.avatar);
        } catch (RuntimeException e) {
            Timber.e(e, "can't parse user %s", json);
            return null;
        }
    }
}
