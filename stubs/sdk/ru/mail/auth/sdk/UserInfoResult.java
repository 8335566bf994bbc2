/*
 * Stand-in for the Mail.ru auth SDK's user info (see MailRuAuthSdk): the signed-in account.
 */
package ru.mail.auth.sdk;

import android.os.Bundle;

public class UserInfoResult {

    private final Bundle account;

    UserInfoResult(Bundle account) {
        this.account = account;
    }

    public String getId() {
        return account.getString("id");
    }

    public String getEmail() {
        return account.getString("email");
    }

    public String getFirstName() {
        return account.getString("first_name");
    }

    public String getLastName() {
        return account.getString("last_name");
    }

    public String getNickname() {
        return account.getString("nickname");
    }

    public String getGender() {
        return account.getString("gender");
    }

    public String getBirthday() {
        return account.getString("birthday");
    }

    public String getImage() {
        return account.getString("image");
    }
}
