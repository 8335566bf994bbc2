package ru.renvatra.reload.social_auth.social_data;

/**
 * A profile handed over by a social network after login. Each network's person adds its own
 * fields; SocialDetailsRetrieverFactory turns it into the site's sign-up URL.
 */
public class SocialPerson {

    public String id;

    public String email;
}
