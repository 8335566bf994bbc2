package ru.renvatra.reload.social_auth.social_data;

public interface ISocialDetailsRetriever {

    /**
     * The site path that the page loads to sign up with the person's details.
     */
    String getPersonDetailsUrl();
}
