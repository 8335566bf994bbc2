/*
 * Holds the shared constants for social login: per-network acronyms, numeric ids, app keys, scopes
 * and profile field keys. A static block fills two lookup maps that convert between acronym and id
 * in both directions. getSocNetID and getSocNetAcronym read these maps, and handleError uses the
 * id-to-acronym direction to build log messages. The ids 3, 4, 5, 6, 10 and 11 are distinct, and 0
 * is unused, which lets getSocNetID use 0 to mean "not found".
 */
package ru.renvatra.reload.social_auth;

import android.text.TextUtils;

import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialNetworkConstants {

    public static final String EMPTY_STRING = "";

    public static final String VK_KEY = "VK_APP_ID_PLACEHOLDER";
    /**
     * Scopes handed to the VK network object by SocialAuthController.
     */
    public final static List VK_SCOPES = Arrays.asList(VKScope.STATUS, VKScope.EMAIL);

    public static final String YA_ACRONIM = "yandex";
    public static final String YA_BASE_URL = "https://login.yandex.ru/";
    public static final int YA_ASNE_ID = 10;

    public static final String VK_ACRONIM = "vk";
    public static final int VK_ASNE_ID = 5;

    public static final String OK_APP_ID = "OK_APP_ID_PLACEHOLDER";        // одноклассники
    public static final String OK_PUBLIC_KEY = "OK_PUBLIC_KEY_PLACEHOLDER";
    public static final String OK_SECRET_KEY = "OK_SECRET_KEY_PLACEHOLDER";
    public static final String OK_ACRONIM = "ok";
    public static final int OK_ASNE_ID = 6;

    public static final String GOOGLE_ACRONYM = "google";
    public static final int GOOGLE_ASNE_ID = 3;

    public static final String FB_ACRONYM = "fb";
    public static final ArrayList<String> FB_SCOPE = new ArrayList<>();
    public static final int FB_ASNE_ID = 4;

    public final static String MAIL_ACRONIM = "mailru";
    public static final int MAIL_ASNE_ID = 11;

    public static final String SOCIAL_PERSON_NICK = "nick";

    public static final String SOCIAL_PERSON_FIRST_NAME = "fname";
    public static final String SOCIAL_PERSON_EMAIL = "email";
    public static final String SOCIAL_PERSON_GENDER = "gender";
    public static final String SOCIAL_PERSON_BIRTHDAY = "bday";
    public static final String SOCIAL_PERSON_BIRTHMONTH = "bmonth";
    public static final String SOCIAL_PERSON_BIRTHYEAR = "byear";
    public static final String SOCIAL_PERSON_COUNTRY = "country";
    public static final String SOCIAL_PERSON_TOWN = "town";
    public static final String SOCIAL_PERSON_PHOTO = "photo";

    /**
     * The two maps must stay mirror images. A new network needs an entry in both, or lookups in
     * one direction fail.
     */
    public final static Map<String, Integer> ACRONYM_ID_MAP = new HashMap<>();
    public final static Map<Integer, String> ID_ACRONYM_MAP = new HashMap<>();

    static {
        // Arrays.asList receives a single string here, so FB_SCOPE gets one element holding the
        // whole comma-separated text, not five separate scopes.
        FB_SCOPE.addAll(Arrays.asList("public_profile, email, user_friends, user_location, user_birthday"));

        ACRONYM_ID_MAP.put(VK_ACRONIM, VK_ASNE_ID);
        ACRONYM_ID_MAP.put(OK_ACRONIM, OK_ASNE_ID);
        ACRONYM_ID_MAP.put(GOOGLE_ACRONYM, GOOGLE_ASNE_ID);
        ACRONYM_ID_MAP.put(FB_ACRONYM, FB_ASNE_ID);
        ACRONYM_ID_MAP.put(YA_ACRONIM, YA_ASNE_ID);
        ACRONYM_ID_MAP.put(MAIL_ACRONIM, MAIL_ASNE_ID);

        ID_ACRONYM_MAP.put(VK_ASNE_ID, VK_ACRONIM);
        ID_ACRONYM_MAP.put(OK_ASNE_ID, OK_ACRONIM);
        ID_ACRONYM_MAP.put(GOOGLE_ASNE_ID, GOOGLE_ACRONYM);
        ID_ACRONYM_MAP.put(FB_ASNE_ID, FB_ACRONYM);
        ID_ACRONYM_MAP.put(YA_ASNE_ID, YA_ACRONIM);
        ID_ACRONYM_MAP.put(MAIL_ASNE_ID, MAIL_ACRONIM);
    }

    public static String getSocNetAcronym(int socialNetLocalId) {
        // A missing id returns null, which TextUtils.isEmpty treats as empty, so the lookup throws
        // instead of returning null. For example, id 0 gives "network 0 is not initialized".
        String socialNetAcronym = ID_ACRONYM_MAP.get(socialNetLocalId);

        if (TextUtils.isEmpty(socialNetAcronym)) {
            throw new RuntimeException("network " + socialNetLocalId + " is not initialized");
        }

        return socialNetAcronym;
    }

    public static int getSocNetID(String acronim) {
        // Null and unknown acronyms both yield 0. HashMap accepts a null key in get and returns
        // null, which becomes 0.
        Integer socialNetId = ACRONYM_ID_MAP.get(acronim);
        return socialNetId == null
                ? 0
                : socialNetId;
    }

    public static String handleError(int socialNetworkID, String requestID, String errorMessage) {
        // Parts are joined without separators around the message. For example, message "timeout",
        // id 5 and request "login" give "ERROR: timeoutin vkSocialNetwork by login". An unmapped
        // id throws from getSocNetAcronym before any string is returned.
        return "ERROR: "
                + errorMessage
                + "in "
                + getSocNetAcronym(socialNetworkID)
                + "SocialNetwork by "
                + requestID;
    }
}
