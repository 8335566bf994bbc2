/*
 * Binds text chat messages for one side of the conversation, which the subclass chooses through
 * isMineMessage. onCreateViewHolder inflates the mine or correspondent layout. onBindViewHolder
 * casts the row's item to ChatMessageModel and hands it to the holder together with the adapter's
 * correspondent ID. Tapping the text makes that message the marked one whose time is shown. The
 * marked index lives in the shared ChatItemAdapter, so message and sticker rows read and overwrite
 * the same marker.
 */
package ru.renvatra.reload.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.holders.AbstractChatMessageViewHolder;
import ru.renvatra.reload.chat.holders.CorrChatMessageViewHolder;
import ru.renvatra.reload.chat.holders.MineChatMessageViewHolder;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatPrintingItemModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.KeyBoardUtil;

/**
 * Базовый класс для адаптера сообщений чата.
 * Связан с классами {@link AbstractChatMessageViewHolder} и {@link ru.renvatra.reload.models.ChatMessageModel}
 */
abstract class AbstractChatMessageAdapterDelegate extends AdapterDelegate<List<? extends IChatItem>> {

    /**
     * Supplies the layout inflater and is passed to the holder and to the keyboard helper.
     */
    private AppCompatActivity activity;
    /**
     * The owning adapter; it holds the correspondent ID and the marked time position, and it is
     * notified to redraw rows.
     */
    private ChatItemAdapter adapter;

    AbstractChatMessageAdapterDelegate(AppCompatActivity activity, ChatItemAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * isMineMessage is constant per subclass, so each subclass always gets the same layout and
     * holder class.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if(isMineMessage()) {
            return new MineChatMessageViewHolder(inflater.inflate(R.layout.chat_my_message, parent, false));
        } else {
            return new CorrChatMessageViewHolder(inflater.inflate(R.layout.chat_corr_message, parent, false));
        }

    }

    @Override
    protected void onBindViewHolder(final List<? extends IChatItem> items, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Assumes the item at this position is a ChatMessageModel; otherwise this cast throws.
        final ChatMessageModel model = (ChatMessageModel) items.get(position);
        TextView messageTextView = holder.itemView.findViewById(R.id.chat_message_text);
        // A new listener is attached on every bind and replaces the one left from the row's
        // previous use.
        messageTextView.setOnClickListener(getOnClickListener(items, holder, model));
        // The last argument is true only for the row directly below a typing indicator at index 0;
        // e.g. items [printing, msgA] binds msgA with true.
        if(position == 1 && (items.get(0) instanceof ChatPrintingItemModel)) {
            ((AbstractChatMessageViewHolder)holder).bindMessage(model, activity, adapter.getCorrId(), true);
        } else {
            ((AbstractChatMessageViewHolder)holder).bindMessage(model, activity, adapter.getCorrId(), false);
        }
    }

    private View.OnClickListener getOnClickListener (final List<? extends IChatItem> items, final RecyclerView.ViewHolder holder, final ChatMessageModel model) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, as messages inserted above it move it down.
                int position = holder.getAdapterPosition();
                // -1 means no row is marked; an index at or past the list end is skipped, so a
                // shrunken list cannot make items.get throw.
                if (adapter.getCurrentVisibleTimeItemPosition() != -1 && adapter.getCurrentVisibleTimeItemPosition() < items.size()) {
                    ChatMessageModel prevModel = (ChatMessageModel) items.get(adapter.getCurrentVisibleTimeItemPosition());
                    prevModel.setTimeVisible(false);
                    adapter.notifyItemChanged(adapter.getCurrentVisibleTimeItemPosition());
                }

                // This item is then marked and redrawn.
                model.setTimeVisible(true);
                // Stores the adapter position, which the next tap on any message or sticker row
                // uses to clear this one.
                adapter.setCurrentVisibleTimeItemPosition(position);
                adapter.notifyItemChanged(position);
                // Closes the soft keyboard, so tapping a message also ends typing.
                KeyBoardUtil.hideKeyboard(activity, v);
            }
        };
    }

    /**
     * True inflates chat_my_message with MineChatMessageViewHolder; false inflates
     * chat_corr_message with CorrChatMessageViewHolder.
     */
    abstract boolean isMineMessage();
}
