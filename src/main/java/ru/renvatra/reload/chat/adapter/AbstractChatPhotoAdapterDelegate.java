/*
 * Binds photo messages for one side of the chat. It inflates the mine or correspondent photo
 * layout and binds each ChatMessageModel through an AbstractChatPhotoViewHolder. On a tap it hides
 * the keyboard and hands the model to the OnPhotoClickListener. Unlike the text and sticker
 * delegates, a tap here does not touch the adapter's shown-time marker.
 */
package ru.renvatra.reload.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.holders.AbstractChatPhotoViewHolder;
import ru.renvatra.reload.chat.holders.CorrChatPhotoViewHolder;
import ru.renvatra.reload.chat.holders.MineChatPhotoViewHolder;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.KeyBoardUtil;

/**
 * Базовый класс для адаптера сообщений-фото чата.
 * Связан с классами {@link AbstractChatPhotoViewHolder} и {@link ru.renvatra.reload.models.ChatMessageModel}
 */
public abstract class AbstractChatPhotoAdapterDelegate extends AdapterDelegate<List<? extends IChatItem>> {

    /**
     * Protected, so subclasses can use the activity as inflater source and context.
     */
    protected AppCompatActivity activity;
    private ChatItemAdapter adapter;
    /**
     * Receives the tapped photo's model; it arrives through ChatItemAdapter's constructor.
     */
    private OnPhotoClickListener onPhotoClickListener;

    AbstractChatPhotoAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter, OnPhotoClickListener onPhotoClickListener) {
        this.activity = activity;
        this.adapter = adapter;
        this.onPhotoClickListener = onPhotoClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if(isMineMessage()) {
            return new MineChatPhotoViewHolder(inflater.inflate(R.layout.chat_my_photo, parent, false));
        } else {
            return new CorrChatPhotoViewHolder(inflater.inflate(R.layout.chat_corr_photo, parent, false));
        }
    }

    @Override
    protected void onBindViewHolder(List<? extends IChatItem> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Assumes the item at this position is a ChatMessageModel; otherwise the cast throws.
        final ChatMessageModel model = (ChatMessageModel) items.get(position);
        // The tap target is the view with ID sticker_layout inside the photo layout.
        holder.itemView.findViewById(R.id.sticker_layout).setOnClickListener(getOnClickListener(items, position, model));
        // True is passed for index 1 whatever item sits at index 0.
        if(position == 1) {
            ((AbstractChatPhotoViewHolder)holder).bindMessage(model, activity, adapter.getCorrId(), true);
        } else {
            ((AbstractChatPhotoViewHolder)holder).bindMessage(model, activity, adapter.getCorrId(), false);
        }
    }

    private View.OnClickListener getOnClickListener (final List<? extends IChatItem> items, final int position, final ChatMessageModel model) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard first; the listener then receives the model captured at bind
                // time.
                KeyBoardUtil.hideKeyboard(activity, v);
                onPhotoClickListener.onClick(model);
            }
        };
    }

    /**
     * True inflates chat_my_photo with MineChatPhotoViewHolder; false selects the correspondent
     * layout and holder.
     */
    abstract boolean isMineMessage();
}
