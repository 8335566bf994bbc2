/*
 * A Gson-mapped Yandex user profile built on SocialPerson, whose inherited id also appears in
 * toString. Each field is filled from the JSON key in its @SerializedName, and the getters return
 * the values as they are, so a key missing from the response stays null. The three birthday
 * helpers split the dash-separated birthday and pick one part by the index constants, returning an
 * empty string when there is no birthday.
 */
package ru.renvatra.reload.social_auth.social_networks.ya;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.renvatra.reload.social_auth.social_data.SocialPerson;

public class YaPerson extends SocialPerson {

    /**
     * Positions in the array that birthday.split("-") returns, for example "1990-05-17" gives
     * ["1990", "05", "17"], so index 2 is "17".
     */
    public static final int YEAR_OF_BIRTH = 0, MONTH_OF_BIRTH = 1, DAY_OF_BIRTH = 2;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("display_name")
    String displayName;

    @SerializedName("emails")
    List<String> emails;

    @SerializedName("default_email")
    String defaultEmail;

    /**
     * Boxed, so it stays null when the response has no is_avatar_empty key.
     */
    @SerializedName("is_avatar_empty")
    Boolean isAvatarEmpty;

    /**
     * It`s date, in format yyyy-mm-dd
     */
    @SerializedName("birthday")
    String birthday;

    /**
     * Id of the user's default avatar
     */
    @SerializedName("default_avatar_id")
    String avatarId;

    @SerializedName("login")
    String login;

    @SerializedName("sex")
    String gender;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getEmails() {
        return emails;
    }

    public String getDefaultEmail() {
        return defaultEmail;
    }

    /**
     * Returns the boxed value unchanged, so a caller that unboxes it when the key was absent gets
     * a NullPointerException.
     */
    public Boolean isAvatarEmpty() {
        return isAvatarEmpty;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getLogin() {
        return login;
    }

    public String getGender() {
        return gender;
    }

    // parts of the birthday
    public String getDayOfBirth() {
        // TextUtils.isEmpty is true for both null and "", so either one gives the empty-string
        // result below and no split is attempted.
        if (!TextUtils.isEmpty(birthday)) {
            return birthday.split("-")[DAY_OF_BIRTH];
        }

        return "";
    }

    public String getMonthOfBirth() {
        // Same split as the day getter. For "1990-05-17" this returns "05", keeping the leading
        // zero.
        if (!TextUtils.isEmpty(birthday)) {
            return birthday.split("-")[MONTH_OF_BIRTH];
        }

        return "";
    }

    public String getYearOfBirth() {
        // For "1990-05-17" this returns "1990".
        if (!TextUtils.isEmpty(birthday)) {
            return birthday.split("-")[YEAR_OF_BIRTH];
        }

        return "";
    }

    @Override
    public String toString() {
        // Lists every mapped field plus the id inherited from SocialPerson. Missing fields print
        // as the text null.
        return "YaPerson{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", emails=" + emails +
                ", defaultEmail='" + defaultEmail + '\'' +
                ", isAvatarEmpty=" + isAvatarEmpty +
                ", birthday='" + birthday + '\'' +
                ", avatarId='" + avatarId + '\'' +
                ", login='" + login + '\'' +
                ", gender='" + gender + '\'' +
                ", id='" + id + '\'' +
                "} ";
    }

}
