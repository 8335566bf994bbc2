/*
 * Holds one user's id, nick and avatar, which cannot change, and gives a readable toString.
 */
package ru.renvatra.reload.models;

/**
 * The user shown in the drawer header.
 */
public class UserModel {
    private final long id;
    private final String nick;
    private final String avatar;

    public UserModel(long id, String nick, String avatar) {
        this.id = id;
        this.nick = nick;
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        // Nick and avatar print inside quotes, so a null shows as 'null' and an empty string as
        // ''.
        return "UserModel{id=" + id + ", nick='" + nick + "', avatar='" + avatar + "'}";
    }
}
