/*
 * Holds one page of a conversation: the total and offset counters, the read time, favorite and
 * ownership flags, mode strings, avatars, the title, a StatusModel and the list of
 * ChatMessageModel items. The copy constructor gives the copy its own list, while the
 * field-by-field constructor keeps the caller's list. getCorrName derives a display name from the
 * title. Because the class is Serializable, every non-null field value, including the StatusModel,
 * must itself be serializable for the object to be written out.
 */
package ru.renvatra.reload.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Структура, описывающая все сообщения в чате
 */
public class ChatMessageListModel implements Serializable {
    private int total; // общее количество сообщений
    private int offset; // сдвиг
    private long readDate; // когда сообщение прочитали
    private boolean isFavorite; // избранный пользователь
    private boolean isMine;
    private String mode;
    private String modeMsg;
    private String corrAvatarBig;
    private List<ChatMessageModel> chatMessageModels;
    private String title; // заголовок чата
    private String avatar;
    private String corrAvatar;
    private StatusModel status;

    /**
     * Copies every field of the given model. The message list becomes a new ArrayList holding the
     * same ChatMessageModel objects, so adding or removing entries does not affect the source,
     * while edits to a single message are seen by both. The status is rebuilt through the
     * StatusModel copy constructor, and strings are shared as they are. The argument and its
     * message list must be non-null, since both are dereferenced.
     */
    public ChatMessageListModel (ChatMessageListModel oldChatMessageListModel) {
        this.total = oldChatMessageListModel.getTotal();
        this.offset = oldChatMessageListModel.getOffset();
        this.readDate = oldChatMessageListModel.getReadDate();
        this.isFavorite = oldChatMessageListModel.isFavorite();
        this.isMine = oldChatMessageListModel.isMine();
        this.mode = oldChatMessageListModel.getMode();
        this.corrAvatarBig = oldChatMessageListModel.getCorrAvatarBig();
        this.chatMessageModels = new ArrayList<>(oldChatMessageListModel.getChatMessageModels());
        this.title  =oldChatMessageListModel.getTitle();
        this.avatar = oldChatMessageListModel.getAvatar();
        this.corrAvatar = oldChatMessageListModel.getCorrAvatar();
        this.modeMsg = oldChatMessageListModel.getModeMsg();
        this.status = new StatusModel(oldChatMessageListModel.getStatus());
    }

    /**
     * The message list is stored as given, not copied, so later changes to it show up here.
     */
    public ChatMessageListModel(int total, int offset, long readDate,
            boolean isFavorite, boolean isMine, String mode,
            String corrAvatarBig, List<ChatMessageModel> chatMessageModels,
            String title, String avatar, String corrAvatar, StatusModel status, String modeMsg) {
        this.total = total;
        this.offset = offset;
        this.readDate = readDate;
        this.isFavorite = isFavorite;
        this.isMine = isMine;
        this.mode = mode;
        this.corrAvatarBig = corrAvatarBig;
        this.chatMessageModels = chatMessageModels;
        this.title = title;
        this.avatar = avatar;
        this.corrAvatar = corrAvatar;
        this.status = status;
        this.modeMsg = modeMsg;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getReadDate() {
        return readDate;
    }

    public void setReadDate(long readDate) {
        this.readDate = readDate;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove messages change the
     * contents of this model.
     */
    public List<ChatMessageModel> getChatMessageModels() {
        return chatMessageModels;
    }

    public void setChatMessageModels(List<ChatMessageModel> chatMessageModels) {
        this.chatMessageModels = chatMessageModels;
    }

    /**
     * Prints the whole message list through each ChatMessageModel.toString, so the output grows
     * with the number of messages.
     */
    @Override
    public String toString() {
        return "ChatMessageListModel{" +
                "total=" + total +
                ", offset=" + offset +
                ", readDate=" + readDate +
                ", isFavorite=" + isFavorite +
                ", isMine=" + isMine +
                ", mode=" + mode +
                ", modeMsg=" + modeMsg +
                ", chatMessageModels=" + chatMessageModels +
                ", title=" + title +
                ", avatar=" + avatar +
                ", corrAvatar=" + corrAvatar +
                ", status=" + status +
                '}';
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCorrAvatarBig() {
        return corrAvatarBig;
    }

    public void setCorrAvatarBig(String corrAvatarBig) {
        this.corrAvatarBig = corrAvatarBig;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCorrAvatar() {
        return corrAvatar;
    }

    public void setCorrAvatar(String corrAvatar) {
        this.corrAvatar = corrAvatar;
    }

    public StatusModel getStatus() {
        return status;
    }

    public void setStatus(StatusModel status) {
        this.status = status;
    }

    public String getModeMsg() {
        return modeMsg;
    }

    public void setModeMsg(String modeMsg) {
        this.modeMsg = modeMsg;
    }

    /**
     * Вернуть отображаемое имя пользователя в чате
     * title могут разделяться значком "," из-за чего из него трудно получить нужное имя
     * @return имя пользователя
     */
    public String getCorrName () {
        String result = title;
        // Only a non-empty title that contains a comma is split, and TextUtils.isEmpty also covers
        // null. For example, "first,second" splits into ["first", "second"] and the name becomes
        // "first". No trimming is done, so "first , second" gives "first ".
        if(!TextUtils.isEmpty(title) && title.contains(",")) {
            String[] splitTitle = title.split(",");
            result = splitTitle[0];
        }
        // A null title reaches this point unchanged, so it is turned into an empty string and the
        // method never returns null.
        if(result == null){
            result = "";
        }
        return result;
    }


}
