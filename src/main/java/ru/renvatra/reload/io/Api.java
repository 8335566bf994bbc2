/*
 * Builds the "javascript:" strings the app hands to a web page to call functions on its bb object:
 * loading a path, opening the paywall, passing photo, gift, counter and token data, and answering
 * the rating dialog. Most builders splice their arguments straight into the script text, with
 * string arguments wrapped in single quotes.
 */
package ru.renvatra.reload.io;

import java.util.Arrays;

public class Api {

    public static final String MAIN_URL = "https://android.dating.example/api";
    public static final String URI_PATH_API = "api";
    public static final String URI_PATH_SIGNUP = "signup";
    public static final String URI_PATH_SOCIAL = "social";

    /**
     * makeMenuItemUrl picks these paths by position, so valid indexes run from 0 to 10, and
     * reordering the entries changes which menu item loads which page.
     */
    private static String[] menuApiUrls = {
            "/api/",
            "/api/meets",
            "/api/messeger",
            "/api/guests",
            "/api/meets/wantMeet",
            "/api/meets/youMeets",
            "/api/meets/mutualMeets",
            "/api/favorites",
            "/api/inFavorites",
            "/api/rates",
            "/api/comments"
    };

    // *************** Java script functions

    public static final String JS_SET_APP_MODE_0 = "javascript:bb.setAppMode(0)";
    public static final String JS_SET_APP_MODE_1 = "javascript:bb.setAppMode(1)";
    public static final String JS_BACK = "javascript:bb.back();";
    public static final String JS_LOGOUT = "javascript:bb.logout()";
    public static final String JS_LOAD_PROFILE_EDIT = "javascript:bb.load('/api/profile/edit');";
    public static final String JS_LOAD_SETTINGS = "javascript:bb.load('/api/settings');";
    public static final String JS_RELOAD_PAGE = "javascript:bb.reloadPage()";

    /**
     * An index outside the array throws ArrayIndexOutOfBoundsException. Index 1 yields
     * "javascript:bb.load('/api/meets');".
     */
    public static String makeMenuItemUrl(int index) {
        return javaScriptLoad(menuApiUrls[index]);
    }

    public static String javaScriptLoad(String url) {
        return "javascript:bb.load('" + url + "');";
    }

    public static String loadUrlFromMsg(int corrId, String url) {
        return "javascript:bb.loadUrlFromMsg(" + corrId + ",'" + url +"')";
    }

    /**
     * Arrays.toString formats the gift ids and the spaces are then removed. For example, corrId 42
     * with gifts {3, 7} gives "javascript:bb.loadUrlFromProfile('/api/gift?userId=42',42,[3,7])",
     * and an empty array gives "[]".
     */
    public static String loadUrlFromProfile(int corrId, int[] giftIds) {
        return "javascript:bb.loadUrlFromProfile(" +
                "'/api/gift?userId=" + corrId + "'," +
                corrId + "," +
                Arrays.toString(giftIds).replace(" ","") + ")";
    }

    /**
     * A null reason drops the query entirely. Reason "chat" with corrId 5 becomes
     * loadUrlFromMsg(5, "/api/paid/vip?reason=chat"), with the reason appended as is.
     */
    public static String openPaywall(int corrId, String reason) {
        return reason != null
                ? loadUrlFromMsg(corrId, "/api/paid/vip?reason=" + reason)
                : loadUrlFromMsg(corrId, "/api/paid/vip");
    }
    /**
     * Follows the same rule as the overload above, but goes through bb.load and has no
     * correspondent id.
     */
    public static String openPaywall(String reason) {
        return reason != null
                ? javaScriptLoad("/api/paid/vip?reason=" + reason)
                : javaScriptLoad("/api/paid/vip");
    }

    public static String openProfilePhotos() {
        return javaScriptLoad("/api/profile/photos");
    }

    public static String openProfile(long corrId) {
        return javaScriptLoad("/api/profile/index/" + corrId);
    }

    /**
     * The boolean is concatenated as the literal text true or false, which the script reads as a
     * boolean.
     */
    public static String javaScriptNetworkAvailableStatus(boolean status) {
        return "javascript:bb.setNetworkAvailable(" + status + ");";
    }

    public static String javaScriptNotificationTokenRefresh(String refreshedToken) {
        return "javascript:bb.notifications.onTokenRefresh('" + refreshedToken + "');";
    }

    public static String javaScriptSendCoordinates(long photoId, int x, int y) {
        return "javascript:bb.photo.success(" + photoId + "," + x + "," + y + ")";
    }

    public static String javaScriptSetMainPhoto(long photoId) {
        return "javascript:bb.photo.makeMain(" + photoId + ")";
    }

    public static String javaScriptPhotoDelete(long photoId) {
        return "javascript:bb.photo.delete(" + photoId + ")";
    }

    public static String javaScriptSendGiftFromMessage(long userId) {
        return "javascript:bb.sendGiftFromMsg(" + userId + ")";
    }

    public static String javaScriptSendGift(long userId, long giftId) {
        return "javascript:bb.sendGift(" + userId + "," + giftId + ")";
    }

    public static String javaScriptSetCounters(int meetCount, int guestCount) {
        return "javascript:bb.setCounters(" + meetCount + "," + guestCount + ")";
    }

    public static String javaScript(String command) {
        return "javascript:" + command;
    }

    /**
     * Only FIRST produces 'step1'; SECOND, and also a null step, fall through to 'step2'. The
     * button flag becomes 1 for positive and 0 otherwise.
     */
    public static String javascriptRateButton(RateStep step, final boolean positiveButton) {
        if (step == RateStep.FIRST) {
            return "javascript:bb.rateMe('step1'," + (positiveButton ? 1 : 0) + ")";
        } else { // Second step of rate dialog.
            return "javascript:bb.rateMe('step2'," + (positiveButton ? 1 : 0) + ")";
        }
    }

    public enum RateStep {FIRST, SECOND}

    // A placeholder in the shape the analytics library accepts (a UUID); not a real key.
    public static final String YANDEX_METRICA_API_KEY = "00000000-0000-0000-0000-000000000000";

    /**
     * The JSON sits inside single quotes, so the page receives it as a string argument to
     * bb.setProductList.
     */
    public static String javaScriptSendSkuDetails(String skuDetailsJson) {
        return "javascript:bb.setProductList('" + skuDetailsJson + "');";
    }
}
