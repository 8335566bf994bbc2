/*
 * Coordinates login through five social networks: Yandex, VK, OK, Google and Mail. The constructor
 * creates one network object for each and passes itself to it, and those objects report back
 * through onRequestDetailedSocialPersonSuccess and onError. A caller starts with loginTo and an
 * acronym. The acronym is mapped to a numeric id through SocialNetworkConstants, and the matching
 * network is asked to log in, or to log out if it is already connected. Success delivers a profile
 * URL to the OnLoginCallback, while failure hides the screen loader, logs the error and reports an
 * Exception to the same callback.
 */
package ru.renvatra.reload.social_auth;

import static ru.renvatra.reload.social_auth.SocialNetworkConstants.GOOGLE_ASNE_ID;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.MAIL_ASNE_ID;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.OK_ASNE_ID;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.VK_ASNE_ID;
import static ru.renvatra.reload.social_auth.SocialNetworkConstants.YA_ASNE_ID;

import ru.renvatra.reload.MainFragment;
import ru.renvatra.reload.social_auth.social_data.ISocialDetailsRetriever;
import ru.renvatra.reload.social_auth.social_data.SocialDetailsRetrieverFactory;
import ru.renvatra.reload.social_auth.social_data.SocialPerson;
import ru.renvatra.reload.social_auth.social_networks.gp.GoogleSocialNetwork;
import ru.renvatra.reload.social_auth.social_networks.mail.MailSocialNetwork;
import ru.renvatra.reload.social_auth.social_networks.ok.OkSocialNetwork;
import ru.renvatra.reload.social_auth.social_networks.vk.VkSocialNetwork;
import ru.renvatra.reload.social_auth.social_networks.ya.YandexSocialNetwork;
import ru.renvatra.reload.views.BaseActivity;
import ru.renvatra.reload.views.main.ScreenController;

import timber.log.Timber;

public class SocialAuthController {


    public static final String SOCIAL_NETWORK_TAG = "SocialIntegrationMain.SOCIAL_NETWORK_TAG";

    private BaseActivity activity;
    private MainFragment mainFragment;
    private ScreenController screenController;

    /**
     * Holds the retriever chosen for the most recent successful person lookup and is replaced on
     * each success.
     */
    private ISocialDetailsRetriever detailsRetriever;

    //region ============================= SocialNetwork Holder ============================================

    public YandexSocialNetwork yaSocNet;
    public VkSocialNetwork vkNetwork;
    public OkSocialNetwork okNetwork;
    public GoogleSocialNetwork googleNetwork;
    public MailSocialNetwork mailSocialNetwork;
    private OnLoginCallback callback;

    //endregion

    public SocialAuthController(BaseActivity activity, MainFragment mainFragment, ScreenController screenController, OnLoginCallback callback) {
        this.activity = activity;
        this.mainFragment = mainFragment;
        this.screenController = screenController;

        this.callback = callback;

        // Each network receives this controller so it can call back into
        // onRequestDetailedSocialPersonSuccess and onError. Google also receives the activity.
        yaSocNet = new YandexSocialNetwork(mainFragment, this);
        vkNetwork = new VkSocialNetwork(mainFragment, this, SocialNetworkConstants.VK_SCOPES);
        okNetwork = new OkSocialNetwork(mainFragment, this);
        googleNetwork = new GoogleSocialNetwork(mainFragment, activity, this);
        mailSocialNetwork = new MailSocialNetwork(mainFragment, this);
    }

    public void loginTo(String socialNetworkAcronim) {
        // An unknown acronym maps to 0, which matches no case in loginSocialNetwork and ends in
        // IllegalStateException.
        loginSocialNetwork(SocialNetworkConstants.getSocNetID(socialNetworkAcronim));
    }

    public void logoutFrom(String socialNetworkAcronim) {
        logoutSocialNetwork(SocialNetworkConstants.getSocNetID(socialNetworkAcronim));
    }

    // Logs in when not connected yet, otherwise logs out of that network
    private void loginSocialNetwork(final int asneSocialNetId) {
        // Only five ids are handled here. "fb" maps to 4 in the constants and has no case, so
        // loginTo("fb") throws from the default branch, just as an unknown acronym does through id
        // 0.
        switch (asneSocialNetId) {
            case YA_ASNE_ID:
                if (!yaSocNet.isConnected()) {
                    yaSocNet.requestLogin();
                } else {
                    yaSocNet.logout();
                }
                break;
            case VK_ASNE_ID:
                if (!vkNetwork.isConnected()) {
                    vkNetwork.requestLogin();
                } else {
                    vkNetwork.logout();
                }
                break;
            case OK_ASNE_ID:
                if (!okNetwork.isConnected()) {
                    okNetwork.requestLogin();
                } else {
                    okNetwork.logout();
                }
                break;
            case GOOGLE_ASNE_ID:
                if (!googleNetwork.isConnected()) {
                        googleNetwork.requestLogin();
                } else {
                    googleNetwork.logout();
                }
                break;
            case MAIL_ASNE_ID:
                if (!mailSocialNetwork.isConnected()) {
                    mailSocialNetwork.requestLogin();
                } else {
                    mailSocialNetwork.logout();
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + asneSocialNetId);
        }
    }

    private void logoutSocialNetwork(int asneSocialNetId) {
    }

    public void onRequestDetailedSocialPersonSuccess(SocialPerson socialPerson) {
        // The factory selects a retriever based on the given person, and that retriever supplies
        // the URL passed to the callback.
        detailsRetriever = SocialDetailsRetrieverFactory.getPersonDetailsRetriever(socialPerson);

        callback.onSuccess(detailsRetriever.getPersonDetailsUrl());
        Timber.d("🟣 on request detailed social person success %s", socialPerson);
    }

    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
        // The loader is hidden first so the screen is not left blocked if the logging or callback
        // steps throw.
        screenController.hideLoader();
        // handleError looks up the network's acronym and throws RuntimeException for an unmapped
        // id, in which case callback.onError is never reached.
        Timber.e(SocialNetworkConstants.handleError(socialNetworkID, requestID, errorMessage));
        // Only the message text is forwarded. The request id and the data argument are not passed
        // to the callback.
        callback.onError(new Exception(errorMessage));
    }

    /**
     * Implemented by the caller of the constructor; exactly one of the two methods is called per
     * reported outcome.
     */
    public interface OnLoginCallback {
        void onSuccess(String url);
        void onError(Throwable error);
    }

}
