/*
 * Claims the user's own generic sticker messages. It excludes photo items, photo-model texts and
 * the mutual-sympathy and want-talk sticker kinds, which have their own delegates. The
 * isMineMessage override returns true for the sticker base class.
 */
package ru.renvatra.reload.chat.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.ChatMessageFormatter;

public class MineChatStickerAdapterDelegate extends AbstractChatStickerAdapterDelegate {
    MineChatStickerAdapterDelegate(AppCompatActivity activity, ChatItemAdapter parent) {
        super(activity, parent);
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem item = items.get(position);

        boolean chatMessage = item instanceof ChatMessageModel;

        // A ChatMessagePhotoModel item is rejected even when it is also a ChatMessageModel.
        boolean isChatPhoto = item instanceof ChatMessagePhotoModel;


        // These stay false unless the item is a ChatMessageModel, so any other item fails on
        // chatMessage without a formatter call.
        boolean isMineMessage = false;
        boolean isChatSticker = false;
        boolean isChatMutualSticker = false;
        boolean isChatWantTalkSticker = false;
        // Holds the isPhotoModel result for the text, separate from isChatPhoto above.
        boolean isChatPhotoModel = false;


        if (chatMessage) {
            ChatMessageModel chatMessageModel = (ChatMessageModel) item;

            isMineMessage = chatMessageModel.isMineMessage();

            String messageText = chatMessageModel.getMessageText();

            isChatSticker = ChatMessageFormatter.isSticker(messageText);
            isChatMutualSticker = ChatMessageFormatter.isMutualSympathySticker(messageText);
            isChatWantTalkSticker = ChatMessageFormatter.isWannaTalkSticker(messageText);
            isChatPhotoModel = ChatMessageFormatter.isPhotoModel(messageText);


        }

        // Every term must hold. An own text where isSticker and isWannaTalkSticker are both true
        // fails here, and an own text passing isPhotoModel goes to the Mine photo delegate.
        return !isChatPhoto && !isChatPhotoModel && chatMessage && isMineMessage && isChatSticker && !isChatMutualSticker && !isChatWantTalkSticker;
    }

    @Override
    boolean isMineMessage() {
        return true;
    }
}
