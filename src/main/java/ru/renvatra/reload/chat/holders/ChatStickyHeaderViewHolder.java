/*
 * Row holder for a sticky date header. It finds its text view once and, on each bind, shows the
 * date string of whatever chat item it is given.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.IChatItem;

public class ChatStickyHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView headerTextView;

    public ChatStickyHeaderViewHolder(View itemView) {
        super(itemView);
        headerTextView = itemView.findViewById(R.id.sticky_header_text_view);
    }

    public void bindModel(IChatItem chatItem) {
        headerTextView.setText(chatItem.getDateAsString());
    }
}
