/*
 * Renders chat message text into a TextView, optionally followed by an HTML link for an
 * attachment, and recognises and takes apart the markup that messages carry for gift stickers,
 * sticker tokens and photo links. The parsing helpers use regular expressions. On any failure they
 * record the message and the exception to Crashlytics and return an empty value instead of
 * throwing. createPhotoMessage and getImageData form a pair: getImageData reads the id and secret
 * back from the anchor that createPhotoMessage writes.
 */
package ru.renvatra.reload.utils;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import kotlin.Pair;

import org.apache.commons.lang3.StringEscapeUtils;

import ru.renvatra.reload.R;

import timber.log.Timber;

public class ChatMessageFormatter {
    public static final String MUTUAL_SYMPATHY_STICKER = "<mutualSympathy>";
    public static final String WANT_TALK_STICKER = "<wantTalk>";
    /**
     * Maps text emoticon codes to drawable resource ids and is filled once, when the class loads.
     */
    private static final Map<String, Integer> emoticonsMap = new HashMap<>();
    static {
        emoticonsMap.put(":)", R.drawable.smiles_smile);
        emoticonsMap.put(":D", R.drawable.smiles_laughter);
        emoticonsMap.put(":-/", R.drawable.smiles_important);
        emoticonsMap.put("}:(", R.drawable.smiles_hell);
        emoticonsMap.put(":-", R.drawable.smiles_kiss);
        emoticonsMap.put(":(", R.drawable.smiles_dontlike);
        emoticonsMap.put("*SORRY*", R.drawable.smiles_sadly);
        emoticonsMap.put(":P", R.drawable.smiles_tongue);
        emoticonsMap.put("*DANCE*", R.drawable.smiles_happiness);
        emoticonsMap.put("*FLIRT*", R.drawable.smiles_flirt);
        emoticonsMap.put("o_O", R.drawable.smiles_horror);
        emoticonsMap.put("*CONFUSE*", R.drawable.smiles_shame);
        emoticonsMap.put("*HEART*", R.drawable.smiles_heart);
        emoticonsMap.put("*MUSIC*", R.drawable.smiles_music);
        emoticonsMap.put("*KISS*", R.drawable.smiles_kiss_girl);
        emoticonsMap.put("*WINK*", R.drawable.smiles_wink);
        emoticonsMap.put("*BYE*", R.drawable.smiles_hello);
        emoticonsMap.put(";(", R.drawable.smiles_cry);
        emoticonsMap.put("8)", R.drawable.smiles_cool);
        emoticonsMap.put("*DRINK*", R.drawable.smiles_drink);

    }


    public void format(String unformattedText, String attachmentText, String attachmentUrl, TextView target){
        try {
            // Entities are decoded first, so "&lt;b&gt;" becomes "<b>". Every occurrence of "null"
            // is then removed, even inside a longer word. If decoding throws, the error is logged
            // and the original text is kept.
            String unescapedText = StringEscapeUtils.unescapeHtml4(unformattedText);
            if (unescapedText != null) {
                unformattedText = unescapedText.replace("null", "");
            }
        } catch (Throwable throwable) {
            Timber.e(throwable);
        }

        // Otherwise the message, URL and label are HTML-escaped before the markup is built, so
        // characters such as < show as text. LinkMovementMethod makes the link clickable.
        if(attachmentText.isEmpty()){
            target.setText(unformattedText, TextView.BufferType.SPANNABLE);
        }else {
            target.setText(Html.fromHtml(TextUtils.htmlEncode(unformattedText) + "<br><br><font color=\"blue\"><a href=\"" + TextUtils.htmlEncode(attachmentUrl) + "\">" + TextUtils.htmlEncode(attachmentText) +
                    "</a></font>"));
            target.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static boolean isSticker(String source){
        return source.startsWith("<table") && source.endsWith("</table>")
                && source.contains("class=msgaboutgift");
    }

    public static String getStickerUrl(String message) {
        try {
            // Takes the first single-quoted src value, so src='a.png' gives a.png. When there is
            // no match, the throw inside the try leads to the recorded failure and a return of "".
            java.util.regex.Pattern p = java.util.regex.Pattern.compile("src='([^']+)'");
            Matcher m = p.matcher(message);
            if (m.find() && m.groupCount() >= 1) {
                String matched = m.group(1);
                if (matched != null)
                    return matched;
                else
                    throw new NullPointerException();
            } else {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("read sticker src", message);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    public static String getStickerText(String text){
        // Each "<td>" removed shortens the text by 4, so dividing by 4 counts the cells: three
        // cells give a difference of 12 and a count of 3. The text between the last "<td>" and the
        // last "</td>" is returned only when there are at least two cells and that range is
        // non-empty.
        int tags = text.length() - text.replace("<td>", "").length();
        int count = tags / 4;
        int res = text.lastIndexOf("<td>") + 4;
        int end = text.lastIndexOf("</td>");
        if(count > 1 && res < end && end != -1) {
            return text.substring(res, end);
        } else
            return "";
    }

    public static String getPhotoSrc(String message) {
        try {
            // Same as getStickerUrl, but reads the double-quoted src that createPhotoMessage
            // writes.
            java.util.regex.Pattern p = java.util.regex.Pattern.compile("src=\"([^\"]+)\"");
            Matcher m = p.matcher(message);
            if (m.find() && m.groupCount() >= 1) {

                String matched = m.group(1);
                if (matched != null)
                    return matched;
                else
                    throw new NullPointerException();
            } else {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("read photo src", message);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    public static boolean isMutualSympathySticker(String source){
        return source.equalsIgnoreCase(MUTUAL_SYMPATHY_STICKER);
    }

    public static boolean isWannaTalkSticker(String source){
        return source.equalsIgnoreCase(WANT_TALK_STICKER);
    }

    public static boolean isPhotoModel(String source){
        return source.contains("class=\"mphotoview\"") && source.contains("href=") && source.contains("src=");
    }

    public static String createPhotoMessage(String id, String secret, String src){
        // The id and secret are inserted unescaped: id 7 and secret ab give
        // href="/messeger/viewphoto?id=7&secret=ab".
        return "<a class=\"mphotoview\" href=\"/messeger/viewphoto?id=" + id + "&secret=" + secret + "\"><img src=\"" + src + "\" /></a>";
    }

    public static Pair<String, String> getImageData(String message) {
        try {
            java.util.regex.Pattern p = java.util.regex.Pattern.compile("href=\"([^\"]+)\"");
            Matcher m = p.matcher(message);
            if (m.find() && m.groupCount() >= 1) {
                String matched = m.group(1);
                if (matched != null) {
                    // The relative href is joined to the fixed site host so that Uri can read its
                    // query; the href above yields id "7" and secret "ab". If either is missing,
                    // the failure path runs.
                    Uri photoLink = Uri.parse("https://android.datingsite.example" + matched);
                    String secret = photoLink.getQueryParameter("secret");
                    String id = photoLink.getQueryParameter("id");
                    if (secret != null && id != null) {
                        return new Pair<>(id, secret);
                    } else {
                        throw new NullPointerException();
                    }
                } else {
                    throw new NullPointerException();
                }
            } else {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("read id and secret", message);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        // Reached only after a failure, so callers get ("", "") rather than an exception.
        return new Pair<>("", "");
    }

    public static String getImageId(String message){
        // getImageId and getImageSecret each parse the message again, and each reports its own
        // failure.
        return getImageData(message).getFirst();
    }

    public static String getImageSecret(String message){
        return getImageData(message).getSecond();
    }


}
