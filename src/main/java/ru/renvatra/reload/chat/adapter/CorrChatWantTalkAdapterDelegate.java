/*
 * Claims received want-talk sticker messages and passes the correspondent's name through to the
 * want-talk base class. Its test reads the mine flag and runs all four formatter checks on the
 * message text.
 */
package ru.renvatra.reload.chat.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.ChatMessageFormatter;

public class CorrChatWantTalkAdapterDelegate extends AbstractChatWantTalkAdapterDelegate {

    /**
     * correspondentName goes to the base class unchanged; this class never reads it itself.
     */
    CorrChatWantTalkAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter, String correspondentName) {
        super(activity, adapter, correspondentName);
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position) {
        IChatItem item = items.get(position);

        boolean isChatMessage = item instanceof ChatMessageModel;
        boolean isChatPhoto = item instanceof ChatMessagePhotoModel;

        boolean isMineMessage = false;
        boolean isChatWantTalkSticker = false;
        boolean isChatSticker = false;
        boolean isChatMutualSticker = false;
        boolean isChatPhotoModel = false;

        if (isChatMessage) {
            ChatMessageModel chatMessage = (ChatMessageModel) item;

            isMineMessage = chatMessage.isMineMessage();

            String chatMessageText = chatMessage.getMessageText();

            isChatSticker = ChatMessageFormatter.isSticker(chatMessageText);
            isChatMutualSticker = ChatMessageFormatter.isMutualSympathySticker(chatMessageText);
            isChatWantTalkSticker = ChatMessageFormatter.isWannaTalkSticker(chatMessageText);
            isChatPhotoModel = ChatMessageFormatter.isPhotoModel(chatMessageText);
        }

        // Requires isWannaTalkSticker true while isSticker and isMutualSympathySticker are both
        // false. For example, a received text passing only the want-talk check matches, while one
        // that also passes isMutualSympathySticker is rejected and taken by the mutual-sympathy
        // delegate.
        return !isChatPhoto && !isChatPhotoModel && isChatMessage && !isMineMessage && isChatWantTalkSticker && !isChatSticker && !isChatMutualSticker;
    }

    @Override
    boolean isMineMessage() {
        // False tells the want-talk base class the sticker came from the correspondent.
        return false;
    }
}
