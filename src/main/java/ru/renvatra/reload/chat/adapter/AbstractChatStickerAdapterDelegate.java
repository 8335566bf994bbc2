/*
 * Binds sticker messages for one side of the chat and is the base for the mutual-sympathy and
 * want-talk delegates, which replace only onCreateViewHolder. A bind casts the item to
 * ChatMessageModel, passes it with the correspondent ID to the sticker holder, and attaches a tap
 * handler to sticker_layout. A tap hides the time on the row the adapter last marked, shows the
 * time on this row and records this row as marked. That marker is shared with the text message
 * rows.
 */
package ru.renvatra.reload.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.holders.AbstractChatStickerViewHolder;
import ru.renvatra.reload.chat.holders.CorrChatStickerViewHolder;
import ru.renvatra.reload.chat.holders.MineChatStickerViewHolder;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.KeyBoardUtil;

/**
 * Базовый класс для адаптера стикеров чата.
 * Связан с классами {@link AbstractChatStickerViewHolder} и {@link ru.renvatra.reload.models.ChatMessageModel}
 */
public abstract class AbstractChatStickerAdapterDelegate extends AdapterDelegate<List<? extends IChatItem>> {

    /**
     * Protected because the mutual-sympathy and want-talk subclasses inflate their own holders
     * with it.
     */
    protected AppCompatActivity activity;
    /**
     * Holds the shared marker state and is the redraw target; it is private, so subclasses use it
     * only through the inherited bind and tap logic.
     */
    private ChatItemAdapter adapter;

    AbstractChatStickerAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * Both subclasses shown replace this method; here isMineMessage chooses between the two
     * sticker layouts.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if(isMineMessage()) {
            return new MineChatStickerViewHolder(inflater.inflate(R.layout.chat_my_sticker, parent, false));
        } else {
            return new CorrChatStickerViewHolder(inflater.inflate(R.layout.chat_corr_sticker, parent, false));
        }

    }

    @Override
    protected void onBindViewHolder(List<? extends IChatItem> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Assumes a ChatMessageModel item, so every subclass must claim only such items.
        final ChatMessageModel model = (ChatMessageModel) items.get(position);
        // sticker_layout has to exist in each layout a subclass inflates, or this lookup returns
        // null.
        LinearLayout stickerLayout = holder.itemView.findViewById(R.id.sticker_layout);
        stickerLayout.setOnClickListener(getOnClickListener(items, holder, model));
        // True goes only to the row at index 1, whatever item index 0 holds.
        if(position == 1) {
            ((AbstractChatStickerViewHolder)holder).bindMessage(model, activity, adapter.getCorrId(), true);
        } else {
            ((AbstractChatStickerViewHolder)holder).bindMessage(model, activity, adapter.getCorrId(), false);
        }
    }

    private View.OnClickListener getOnClickListener (final List<? extends IChatItem> items, final RecyclerView.ViewHolder holder, final ChatMessageModel model) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, as messages inserted above it move it down.
                int position = holder.getAdapterPosition();
                // Clears the time on the previously marked item so only one shows it. -1 means
                // none is marked. A marked index past the end of the list is skipped.
                if (adapter.getCurrentVisibleTimeItemPosition() != -1 && adapter.getCurrentVisibleTimeItemPosition() < items.size()) {
                    // Assumes the marked row still holds a ChatMessageModel.
                    ChatMessageModel prevModel = (ChatMessageModel) items.get(adapter.getCurrentVisibleTimeItemPosition());
                    prevModel.setTimeVisible(false);
                    adapter.notifyItemChanged(adapter.getCurrentVisibleTimeItemPosition());
                }

                // Shows this row's time; notifyItemChanged then rebinds the row so the holder can
                // draw it.
                model.setTimeVisible(true);
                // Stored as an adapter position; e.g. tapping the row at 3 after the row at 5
                // clears 5, then marks and redraws 3.
                adapter.setCurrentVisibleTimeItemPosition(position);
                adapter.notifyItemChanged(position);
                // Runs last, after both rows have been queued for redraw.
                KeyBoardUtil.hideKeyboard(activity, v);
            }
        };
    }

    /**
     * True selects chat_my_sticker with MineChatStickerViewHolder; false selects the correspondent
     * layout and holder.
     */
    abstract boolean isMineMessage();
}
