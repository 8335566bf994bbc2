/*
 * Accumulates one network's sign-up path in a single Uri.Builder: the constructor adds the network
 * segment, put adds query parameters in call order, and getPersonDetailsUrl renders what has been
 * added so far.
 */
package ru.renvatra.reload.social_auth.social_data;

import android.net.Uri;
import android.text.TextUtils;

import ru.renvatra.reload.io.Api;

/**
 * Builds the site's social sign-up path, e.g. "/api/signup/social/vk?fname=Ivan&gender=M".
 * Empty values are left out of the query.
 */
class SocialDetailsRetriever implements ISocialDetailsRetriever {

    private final Uri.Builder builder = new Uri.Builder()
            .appendPath(Api.URI_PATH_API)
            .appendPath(Api.URI_PATH_SIGNUP)
            .appendPath(Api.URI_PATH_SOCIAL);

    SocialDetailsRetriever(String socialNetworkAcronym) {
        builder.appendPath(socialNetworkAcronym);
    }

    SocialDetailsRetriever put(String key, String value) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the query.
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
        return this;
    }

    @Override
    public String getPersonDetailsUrl() {
        return builder.build().toString();
    }
}
