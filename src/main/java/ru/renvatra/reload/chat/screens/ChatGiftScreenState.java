/*
 * Shows the gift-offer layout. The mode banner and the standalone big avatar are hidden, and the
 * gift area carries the correspondent's big avatar, a prompt text and a tap target that loads the
 * gift page. The normal input controls stay visible. apply fills the gift area through
 * initSendGiftArea before switching visibility, and initText is protected so
 * ChatMutualSympathyMode can replace the prompt.
 */
package ru.renvatra.reload.chat.screens;

import android.view.View;

import ru.renvatra.reload.R;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;

class ChatGiftScreenState extends ChatScreenState {

    /**
     * Correspondent id copied from chatModel at construction; both click handlers below use this
     * copy.
     */
    private long corrId;

    ChatGiftScreenState(View rootView, ChatMessageListModel messageListModel, ChatModel chatModel) {
        super(rootView, messageListModel, chatModel);
        corrId = chatModel.getCorrId();
    }

    @Override
    public void apply() {
        initSendGiftArea();

        chatModeBottom.setVisibility(View.GONE);
        chatGiftArea.setVisibility(View.VISIBLE);
        // The meets icon is hidden here, and ChatMutualSympathyMode shows it again after calling
        // this apply.
        chatGiftArea.hideIconMeets();
        chatGiftArea.switchToNormalMode();
        chatBigAvatarView.setVisibility(View.GONE);
        bigAvatarDivider.setVisibility(View.GONE);
        recyclerDivider.setVisibility(View.VISIBLE);
        chatRecyclerView.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.VISIBLE);
        giftButton.setVisibility(View.VISIBLE);
        chatButton.setVisibility(View.VISIBLE);
        sendPhotoButton.setVisibility(View.VISIBLE);
    }

    private void initSendGiftArea() {
        loadBigAvatar();
        // Dispatched virtually, so a subclass override of initText runs at this point.
        initText();
        initSendArea();
    }

    private void loadBigAvatar() {
        chatGiftArea.setBigAvatarImage(messageListModel.getCorrAvatarBig());
        // A tap opens the profile once.
        chatGiftArea.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenvatraFragmentController.getInstance().loadUrl(Api.openProfile(corrId));
            }
        });
    }

    protected void initText() {
        String text = rootView.getContext().getString(R.string.send_gift_text);
        chatGiftArea.setTextInSendArea(getModeMessage(text));
    }

    private void initSendArea() {
        chatGiftArea.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For corrId 42 this builds /api/gift?userId=42, which is passed through
                // Api.javaScriptLoad before loading.
                String giftUrl = "/api/gift?userId=" + corrId;
                RenvatraFragmentController.getInstance().loadUrl(Api.javaScriptLoad(giftUrl));
            }
        });
    }

    @Override
    protected int getIdOfViewBelowRecycler() {
        // send_layout is the view below the message list because the input controls stay visible
        // in this mode.
        return R.id.send_layout;
    }
}
