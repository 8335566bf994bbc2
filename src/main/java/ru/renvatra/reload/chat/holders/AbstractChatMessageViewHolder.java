/*
 * Base row holder for text chat messages. It resolves its views once when created and caps the
 * text width. On each bind it fills the text, time and visibility, then hands off to the subclass
 * hook prepareMessageLayout for side-specific layout. The avatar view's id comes from the
 * subclass, so each side can point at a different image view.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.utils.ChatMessageFormatter;
import ru.renvatra.reload.utils.ScreenUtils;

public abstract class AbstractChatMessageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.chat_message_text)
    TextView messageTextView;

    @BindView(R.id.chat_message_time)
    TextView messageTimeView;

    @BindView(R.id.chat_message_status)
    TextView messageStatusView;

    ImageView avatarView;

    private ChatMessageFormatter messageFormatter;

    /**
     * avatarView is looked up by the id the subclass passes, not by the binder, so the binding's
     * unbind never clears it.
     */
    AbstractChatMessageViewHolder(View itemView, int avatarViewId) {
        super(itemView);
        avatarView = itemView.findViewById(avatarViewId);
        ButterKnife.bind(this, itemView);
        messageFormatter = new ChatMessageFormatter();
        // Must run after ButterKnife.bind, because setMessageMaxWidth reads messageTextView, which
        // is null until the bind assigns it.
        setMessageMaxWidth();
    }

    private void setMessageMaxWidth() {
        // Sixty percent of the screen width, truncated to an int: a 1080 px wide screen gives 648.
        int maxWidth = (int) (ScreenUtils.getScreenWidth(itemView.getContext()) * 0.6);
        messageTextView.setMaxWidth(maxWidth);
    }

    public void bindMessage(final ChatMessageModel model, final AppCompatActivity activity,
                            long corrId, boolean isLastItem) {
        messageFormatter.format(model.getMessageText(), model.getNameUrl(), model.getUrl(), messageTextView);
        messageTextView.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        messageTimeView.setText(model.getTimeAsString());
        // INVISIBLE rather than GONE, so a hidden time still keeps its space in the row.
        if (model.isTimeVisible()) {
            messageTimeView.setVisibility(View.VISIBLE);
        } else {
            messageTimeView.setVisibility(View.INVISIBLE);
        }
        // Runs last, so the subclass can override anything set above.
        prepareMessageLayout(model, activity, corrId, isLastItem);
    }

    protected abstract void prepareMessageLayout(ChatMessageModel model, AppCompatActivity activity,
                                                 long corrId, boolean isLastItem);

}
