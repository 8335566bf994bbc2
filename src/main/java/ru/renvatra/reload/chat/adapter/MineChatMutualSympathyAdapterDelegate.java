/*
 * Claims the user's own messages whose text passes the mutual-sympathy check and routes them to
 * the mutual-sympathy base class with isMineMessage set to true.
 */
package ru.renvatra.reload.chat.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.ChatMessageFormatter;

public class MineChatMutualSympathyAdapterDelegate extends AbstractChatMutualSympathyAdapterDelegate{
    MineChatMutualSympathyAdapterDelegate(AppCompatActivity activity, ChatItemAdapter parent) {
        super(activity, parent);
    }

    @Override
    protected boolean isForViewType(@NonNull List<? extends IChatItem> items, int position){
        IChatItem item = items.get(position);

        boolean isChatMessage = item instanceof ChatMessageModel;
        boolean isChatPhoto = item instanceof ChatMessagePhotoModel;

        boolean isMineMessage = false;
        boolean isChatMutualSympathy = false;
        boolean isChatPhotoModel = false;

        if(isChatMessage){
            ChatMessageModel chatMessageModel = (ChatMessageModel) item;

            isMineMessage = chatMessageModel.isMineMessage();

            String chatMessageText = chatMessageModel.getMessageText();

            // isSticker is not run here, so mutual-sympathy texts match even when they also pass
            // the generic sticker check, which makes the Mine sticker delegate reject them.
            isChatMutualSympathy = ChatMessageFormatter.isMutualSympathySticker(chatMessageText);
            isChatPhotoModel = ChatMessageFormatter.isPhotoModel(chatMessageText);
        }
        // Example: an own text passing both isMutualSympathySticker and isPhotoModel fails the
        // second term and is left to the Mine photo delegate.
        return !isChatPhoto && !isChatPhotoModel && isChatMessage && isMineMessage && isChatMutualSympathy;
    }

    @Override
    boolean isMineMessage() {
        return true;
    }
}
