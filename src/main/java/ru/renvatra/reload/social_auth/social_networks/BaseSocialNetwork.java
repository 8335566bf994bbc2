package ru.renvatra.reload.social_auth.social_networks;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import ru.renvatra.reload.social_auth.social_data.AccessToken;

/**
 * One social network's login, driven by SocialAuthController. Built while the fragment is attached;
 * tokens are kept in the "social_networks" preferences.
 */
public abstract class BaseSocialNetwork {

    private static final String SHARED_PREFERENCES_NAME = "social_networks";

    protected final Fragment fragment;

    protected SharedPreferences mSharedPreferences;

    public BaseSocialNetwork(Fragment fragment) {
        this.fragment = fragment;
        mSharedPreferences = fragment.requireActivity().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public abstract int getID();

    public abstract boolean isConnected();

    public abstract void requestLogin();

    public abstract void logout();

    public abstract AccessToken getAccessToken();
}
