/*
 * Base row holder for sticker messages, whose message text carries both an image address and an
 * optional caption. Binding shows the sticker area and loads the image with Picasso from the
 * address that ChatMessageFormatter extracts. It then sets or clears the caption, fills the time
 * and calls the subclass hook prepareMessageLayout. Subclasses may override bindMessage outright
 * to show fixed stickers instead.
 */
package ru.renvatra.reload.chat.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.utils.ChatMessageFormatter;
import ru.renvatra.reload.utils.ScreenUtils;

public abstract class AbstractChatStickerViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.sticker_layout)
    LinearLayout stickerLayout;

    @BindView(R.id.sticker_text_view)
    TextView stickerTextView;

    @BindView(R.id.sticker_image_view)
    ImageView stickerImageView;

    @BindView(R.id.chat_message_status)
    TextView messageStatus;

    @BindView(R.id.chat_message_time)
    TextView messageTime;

    private ChatMessageFormatter messageFormatter;

    public AbstractChatStickerViewHolder(View itemView) {
        super(itemView);
        // Must precede setMessageMaxWidth, which reads stickerTextView.
        ButterKnife.bind(this, itemView);
        messageFormatter = new ChatMessageFormatter();
        setMessageMaxWidth();
    }

    private void setMessageMaxWidth() {
        // The caption is capped at 60% of the screen width, cut to an int: a 720 px wide screen
        // gives 432.
        int maxWidth = (int) (ScreenUtils.getScreenWidth(itemView.getContext()) * 0.6);
        stickerTextView.setMaxWidth(maxWidth);
    }

    public void bindMessage(final ChatMessageModel model, final AppCompatActivity activity,
                            long corrId, boolean isLastItem) {
        stickerLayout.setVisibility(View.VISIBLE);
        // No callback is passed, so a failed sticker load changes no other view here.
        Picasso.with(activity).load(ChatMessageFormatter.getStickerUrl(model.getMessageText()))
               .into(stickerImageView);
        // The caption is parsed from the same message text as the image address.
        String stickerText = ChatMessageFormatter.getStickerText(model.getMessageText());
        // An empty caption clears the text a recycled row may still show.
        if (!TextUtils.isEmpty(stickerText)) {
            stickerTextView.setText(stickerText);
        } else {
            stickerTextView.setText("");
        }
        messageTime.setText(model.getTimeAsString());
        // INVISIBLE, not GONE, so a hidden time still occupies its space.
        if (model.isTimeVisible()) {
            messageTime.setVisibility(View.VISIBLE);
        } else {
            messageTime.setVisibility(View.INVISIBLE);
        }
        prepareMessageLayout(model, activity, corrId, isLastItem);
    }

    abstract void prepareMessageLayout(ChatMessageModel model, AppCompatActivity activity,
                                       long corrId, boolean isLastItem);

}
