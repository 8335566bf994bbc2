/*
 * Shows mutual-sympathy items in the sticker layouts but with mutual-sympathy holders. Binding and
 * the time-toggle tap come from the sticker delegate, and isMineMessage comes from the concrete
 * subclass.
 */
package ru.renvatra.reload.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.holders.CorrChatMutualSympathyViewHolder;
import ru.renvatra.reload.chat.holders.MineChatMutualSympathyViewHolder;

/**
 * Адаптер взаимной сисмпатии
 */
public abstract class AbstractChatMutualSympathyAdapterDelegate extends AbstractChatStickerAdapterDelegate {
    /**
     * Both arguments go to the sticker delegate, which keeps them for inflation and binding.
     */
    AbstractChatMutualSympathyAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter) {
        super(activity, adapter);
    }

    /**
     * Only the holder class differs from the sticker delegate; the chat_my_sticker and
     * chat_corr_sticker layouts are reused.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if(isMineMessage()) {
            return new MineChatMutualSympathyViewHolder(inflater.inflate(R.layout.chat_my_sticker, parent, false));
        } else {
            return new CorrChatMutualSympathyViewHolder(inflater.inflate(R.layout.chat_corr_sticker, parent, false));
        }
    }
}
