/*
 * Base of the chat screen modes. getAppropriateScreenState turns the mode string into a subclass.
 * The shared constructor binds views, attaches the VIP button handler and places the list above
 * the view the subclass names; apply then sets what is visible. The constructor calls the abstract
 * getIdOfViewBelowRecycler before a subclass's own constructor body runs, so an override must not
 * depend on fields the subclass sets.
 */
package ru.renvatra.reload.chat.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.customs.ChatBigAvatarView;
import ru.renvatra.reload.chat.customs.ChatGiftArea;
import ru.renvatra.reload.chat.customs.ChatModeBottom;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;

public abstract class ChatScreenState {
    /**
     * The public modes are used outside this class, for example the normal mode by
     * ChatScreenController; the private modes are matched only in getAppropriateScreenState.
     */
    public static final String CHAT_WANNA_TALK_MODE = "wantTalk";
    public static final String CHAT_MUTUAL_SYMPATHY_MODE = "mutualSympathy";
    public static final String CHAT_NORMAL_MODE = "normal";
    public static final String CHAT_GIFT_MODE = "gift";
    private static final String CHAT_NEW_USER_MODE = "newUser";
    private static final String CHAT_BLOCKED_MODE = "blocked";
    private static final String CHAT_LIMIT_MODE = "limit";
    private static final String CHAT_POPULAR_MODE = "popular";
    private static final String CHAT_SYSTEM_MODE = "system";
    protected View rootView;
    protected ChatMessageListModel messageListModel;
    protected ChatModel chatModel;
    @BindView(R.id.chat_popular_bottom)
    ChatModeBottom chatModeBottom;
    @BindView(R.id.chat_list)
    RecyclerView chatRecyclerView;
    @BindView(R.id.chat_gift_area)
    ChatGiftArea chatGiftArea;
    //Big avatar area
    @BindView(R.id.big_avatar_view)
    ChatBigAvatarView chatBigAvatarView;
    @BindView(R.id.big_avatar_divider)
    View bigAvatarDivider;
    @BindView(R.id.recycler_divider)
    View recyclerDivider;
    @BindView(R.id.chat_message_edit_text)
    EditText chatEditText;
    @BindView(R.id.chat_gift_image_button)
    ImageButton giftButton;
    @BindView(R.id.chat_send_button)
    ImageButton chatButton;
    @BindView(R.id.chat_send_photo_button)
    ImageButton sendPhotoButton;


    public ChatScreenState(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
        this.messageListModel = messageListModel;
        this.rootView = rootView;
        this.chatModel = chatModel;
        ButterKnife.bind(this, rootView);
        initGetVipButton();
        adjustRecycler();
    }

    private void adjustRecycler() {
        final int idOfViewBelowRecycler = getIdOfViewBelowRecycler();
        // The cast requires the list's parent to be a RelativeLayout, and the ABOVE rule is set on
        // the list's existing layout params.
        if (idOfViewBelowRecycler != -1) {
            ((RelativeLayout.LayoutParams) chatRecyclerView.getLayoutParams()).addRule(RelativeLayout.ABOVE, idOfViewBelowRecycler);
        }
    }

    /**
     * The server's mode message wins when it is not empty; otherwise the template is filled with
     * the correspondent's name. For example, template "%s wants to talk" with corrName "Kim" gives
     * "Kim wants to talk".
     */
    String getModeMessage(String template) {
        if (!TextUtils.isEmpty(messageListModel.getModeMsg())) {
            return messageListModel.getModeMsg();
        }
        return String.format(template, messageListModel.getCorrName());
    }

    /**
     * This runs for every state, so the VIP button in the mode bottom bar always gets this
     * handler, even in modes that hide that bar.
     */
    private void initGetVipButton() {
        chatModeBottom.initVipButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP path is passed through Api.javaScriptLoad and opened through loadUrl.
                RenvatraFragmentController.getInstance().loadUrl(Api.javaScriptLoad("/api/paid/vip"));
            }
        });
    }

    /**
     * The match is exact and case-sensitive. For example, "gift" yields ChatGiftScreenState, and
     * an unknown string falls back to the normal state. A null mode throws, which is why the
     * controller replaces it before calling this.
     */
    static ChatScreenState getAppropriateScreenState(ChatMessageListModel messageListModel, View rootView, ChatModel chatModel) {
        switch (messageListModel.getMode()) {
            case CHAT_POPULAR_MODE: {
                return new ChatPopularScreenState(rootView, messageListModel, chatModel);
            }
            case CHAT_GIFT_MODE: {
                return new ChatGiftScreenState(rootView, messageListModel, chatModel);
            }
            case CHAT_LIMIT_MODE: {
                return new ChatLimitScreenState(rootView, messageListModel, chatModel);
            }
            case CHAT_BLOCKED_MODE: {
                return new ChatBlockedScreenState(rootView, messageListModel, chatModel);
            }
            case CHAT_NEW_USER_MODE: {
                return new ChatNewUserScreenState(rootView, messageListModel, chatModel);
            }
            case CHAT_NORMAL_MODE: {
                return new ChatNormalScreenState(rootView, messageListModel, chatModel);
            }
            case CHAT_WANNA_TALK_MODE: {
                return new ChatWantTalkState(rootView, messageListModel, chatModel);
            }
            case CHAT_SYSTEM_MODE: {
                return new ChatSystemMode(rootView, messageListModel, chatModel);
            }
            case CHAT_MUTUAL_SYMPATHY_MODE: {
                return new ChatMutualSympathyMode(rootView, messageListModel, chatModel);
            }
            default:
                return new ChatNormalScreenState(rootView, messageListModel, chatModel);
        }
    }

    // Id of the view the recycler is placed above, or -1 to leave the layout as is
    protected abstract int getIdOfViewBelowRecycler();

    public abstract void apply();
}
