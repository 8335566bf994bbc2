/*
 * Turns a network's person into a sign-up path by testing its concrete type and feeding its
 * fields, one put per detail, into a SocialDetailsRetriever for that network. Each branch sends
 * only the fields its network offers, under the shared keys; null or empty values are dropped by
 * put, so missing data yields fewer parameters rather than a failure. Birthdays given as one
 * string are split into a fixed three-slot array before being mapped to day, month and year.
 */
package ru.renvatra.reload.social_auth.social_data;

import static ru.renvatra.reload.social_auth.SocialNetworkConstants.GOOGLE_ACRONYM;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.MAIL_ACRONIM;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.OK_ACRONIM;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_BIRTHDAY;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_BIRTHMONTH;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_BIRTHYEAR;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_COUNTRY;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_EMAIL;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_FIRST_NAME;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_GENDER;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_NICK;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_PHOTO;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.SOCIAL_PERSON_TOWN;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.VK_ACRONIM;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.YA_ACRONIM;

import ru.renvatra.reload.social_auth.social_networks.gp.GooglePerson;
import ru.renvatra.reload.social_auth.social_networks.mail.MailPerson;
import ru.renvatra.reload.social_auth.social_networks.ok.OkPerson;
import ru.renvatra.reload.social_auth.social_networks.vk.VkPerson;
import ru.renvatra.reload.social_auth.social_networks.ya.YaPerson;

/**
 * Picks the sign-up details of a person by its network. Genders become "M"/"F"; birthdays are split
 * into day, month and year.
 */
public class SocialDetailsRetrieverFactory {

    /**
     * Only the five person types below are handled; any other type, or null, fails every
     * instanceof test and reaches the exception at the end.
     */
    public static ISocialDetailsRetriever getPersonDetailsRetriever(SocialPerson person) {
        if (person instanceof VkPerson) {
            VkPerson vk = (VkPerson) person;
            // VK gives "D.M.YYYY", or "D.M" when the year is hidden
            String[] date = split(vk.getBdate(), "\\.");
            // From "12.5.1990" the query gets day 12, month 5 and year 1990; from "12.5" the year
            // slot is null and put leaves it out.
            return new SocialDetailsRetriever(VK_ACRONIM)
                    .put(SOCIAL_PERSON_NICK, vk.getNick())
                    .put(SOCIAL_PERSON_FIRST_NAME, vk.getFirstName())
                    .put(SOCIAL_PERSON_EMAIL, vk.email)
                    .put(SOCIAL_PERSON_GENDER, gender(vk.getGender()))
                    .put(SOCIAL_PERSON_BIRTHDAY, date[0])
                    .put(SOCIAL_PERSON_BIRTHMONTH, date[1])
                    .put(SOCIAL_PERSON_BIRTHYEAR, date[2])
                    .put(SOCIAL_PERSON_COUNTRY, vk.getCountry())
                    .put(SOCIAL_PERSON_TOWN, vk.getTown())
                    .put(SOCIAL_PERSON_PHOTO, vk.getPhoto());
        }
        if (person instanceof OkPerson) {
            OkPerson ok = (OkPerson) person;
            // OK gives "YYYY-MM-DD"
            String[] date = split(ok.getBirthday(), "-");
            // The parts are read in reverse: "1990-05-12" gives year 1990, month 05 and day 12,
            // zero padding kept.
            return new SocialDetailsRetriever(OK_ACRONIM)
                    .put(SOCIAL_PERSON_NICK, ok.getName())
                    .put(SOCIAL_PERSON_FIRST_NAME, ok.getFirstName())
                    .put(SOCIAL_PERSON_EMAIL, ok.email)
                    .put(SOCIAL_PERSON_GENDER, gender(ok.getGender()))
                    .put(SOCIAL_PERSON_BIRTHDAY, date[2])
                    .put(SOCIAL_PERSON_BIRTHMONTH, date[1])
                    .put(SOCIAL_PERSON_BIRTHYEAR, date[0])
                    .put(SOCIAL_PERSON_COUNTRY, ok.getCountry())
                    .put(SOCIAL_PERSON_TOWN, ok.getCity())
                    .put(SOCIAL_PERSON_PHOTO, ok.getAvatarURL());
        }
        // Birthday parts come ready-made here, so there is no split, and no country or town is
        // sent; the e-mail falls back to the default one when email is null.
        if (person instanceof YaPerson) {
            YaPerson ya = (YaPerson) person;
            // The photo URL is built from the avatar id only when isAvatarEmpty is exactly FALSE;
            // a null answer counts as no avatar, and the resulting null is dropped by put.
            return new SocialDetailsRetriever(YA_ACRONIM)
                    .put(SOCIAL_PERSON_NICK, ya.getDisplayName())
                    .put(SOCIAL_PERSON_FIRST_NAME, ya.getFirstName())
                    .put(SOCIAL_PERSON_EMAIL, ya.email != null ? ya.email : ya.getDefaultEmail())
                    .put(SOCIAL_PERSON_GENDER, gender(ya.getGender()))
                    .put(SOCIAL_PERSON_BIRTHDAY, ya.getDayOfBirth())
                    .put(SOCIAL_PERSON_BIRTHMONTH, ya.getMonthOfBirth())
                    .put(SOCIAL_PERSON_BIRTHYEAR, ya.getYearOfBirth())
                    .put(SOCIAL_PERSON_PHOTO, Boolean.FALSE.equals(ya.isAvatarEmpty())
                            ? "https://avatars.yandex.net/get-yapic/" + ya.getAvatarId() + "/islands-200"
                            : null);
        }
        if (person instanceof GooglePerson) {
            GooglePerson google = (GooglePerson) person;
            // Only nick, first name and e-mail are sent here, so no gender, birthday, place or
            // photo.
            return new SocialDetailsRetriever(GOOGLE_ACRONYM)
                    .put(SOCIAL_PERSON_NICK, google.getNick())
                    .put(SOCIAL_PERSON_FIRST_NAME, google.getFirstName())
                    .put(SOCIAL_PERSON_EMAIL, google.email);
        }
        if (person instanceof MailPerson) {
            MailPerson mail = (MailPerson) person;
            // Mail.ru gives "DD.MM.YYYY"
            String[] date = split(mail.getBirthday(), "\\.");
            // Day first, as with VK: "05.09.1988" gives day 05, month 09, year 1988.
            return new SocialDetailsRetriever(MAIL_ACRONIM)
                    .put(SOCIAL_PERSON_NICK, mail.getNick())
                    .put(SOCIAL_PERSON_FIRST_NAME, mail.getFirstName())
                    .put(SOCIAL_PERSON_EMAIL, mail.email)
                    .put(SOCIAL_PERSON_GENDER, gender(mail.getGender()))
                    .put(SOCIAL_PERSON_BIRTHDAY, date[0])
                    .put(SOCIAL_PERSON_BIRTHMONTH, date[1])
                    .put(SOCIAL_PERSON_BIRTHYEAR, date[2])
                    .put(SOCIAL_PERSON_PHOTO, mail.getPhoto());
        }
        throw new IllegalArgumentException("No details retriever for " + person);
    }

    /**
     * "M", "male" and "m" give "M"; "F", "female" and "f" give "F"; anything else gives "".
     */
    private static String gender(String gender) {
        // Null is treated as empty and only the first letter counts, so "Male" or "man" gives "M";
        // the "" for anything else is dropped by put, leaving gender out of the query.
        String lower = gender == null ? "" : gender.toLowerCase();
        return lower.startsWith("m") ? "M" : lower.startsWith("f") ? "F" : "";
    }

    /**
     * Always three parts; the missing ones are null.
     */
    private static String[] split(String date, String separator) {
        // Slots left unfilled stay null, which put drops, so callers can index 0 to 2 without
        // checks.
        String[] parts = new String[3];
        if (date != null) {
            // separator is a regular expression, hence the escaped dot in the callers.
            String[] given = date.split(separator);
            System.arraycopy(given, 0, parts, 0, Math.min(given.length, 3));
        }
        return parts;
    }
}
