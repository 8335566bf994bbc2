package ru.renvatra.reload.social_auth.social_data;

/**
 * A network's OAuth token and, where the network has one, its secret.
 */
public class AccessToken {

    public final String token;
    public final String secret;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
