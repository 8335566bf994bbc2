/*
 * Shows a want-talk item as a correspondent sticker row whose holder also receives the
 * correspondent's name. Binding and tap handling come from the sticker delegate.
 */
package ru.renvatra.reload.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.holders.CorrChatWantTalkViewHolder;

/**
 * Базовый класс для адаптера сообщения "Хочет общаться"
 * Связан с классами {@link CorrChatWantTalkViewHolder} и {@link ru.renvatra.reload.models.ChatMessageModel}
 */
abstract class AbstractChatWantTalkAdapterDelegate extends AbstractChatStickerAdapterDelegate {
    /**
     * Fixed for the adapter's lifetime and given to every holder this delegate creates.
     */
    private String correspondentName;

    AbstractChatWantTalkAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter, String correspondentName) {
        super(activity, adapter);
        this.correspondentName = correspondentName;
    }

    /**
     * Ignores isMineMessage: every row uses chat_corr_sticker and CorrChatWantTalkViewHolder.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        return new CorrChatWantTalkViewHolder(inflater.inflate(R.layout.chat_corr_sticker, parent, false), correspondentName);
    }
}
