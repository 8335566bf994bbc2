/*
 * Gson fills this from one legacy chat page. asChatMessageListModel then builds the app's list
 * model, turning 0/1 flags into booleans and giving each message its side and avatar.
 */
package ru.renvatra.reload.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.StatusModel;

/**
 * A page of the legacy chat: the messages (oldest first) and the conversation's state.
 * Flags travel as 0/1.
 */
public class ChatMessageListModelDto {
    private int total;
    private int offset;
    private long readDate;
    /**
     * The JSON key is spelled isFavorit, and SerializedName maps it here.
     */
    @SerializedName("isFavorit")
    private int isFavorite;
    private int from;
    private String mode;
    private String modeMsg;
    private String corrAvatarBig;
    private String title;
    private String avatar;
    private String corrAvatar;
    private StatusModel status;
    private List<MessageDto> list;

    /**
     * My messages (from 1) get my avatar, the others the correspondent's.
     */
    public ChatMessageListModel asChatMessageListModel() {
        List<ChatMessageModel> messages = new ArrayList<>();
        // A missing list gives an empty message list rather than null.
        if (list != null) {
            for (MessageDto message : list) {
                // Only 1 counts as mine. A from of 0 or 2, or a missing one, means the
                // correspondent.
                boolean mine = message.from == 1;
                messages.add(new ChatMessageModel(mine, message.message != null ? message.message : "",
                        message.date, mine ? avatar : corrAvatar, "", ""));
            }
        }
        // In the same way, isFavorite and from become true only when they are exactly 1.
        return new ChatMessageListModel(total, offset, readDate, isFavorite == 1, from == 1, mode,
                corrAvatarBig, messages, title, avatar, corrAvatar, status, modeMsg);
    }

    private static class MessageDto {
        private long date;
        private int from;
        private String message;
    }
}
