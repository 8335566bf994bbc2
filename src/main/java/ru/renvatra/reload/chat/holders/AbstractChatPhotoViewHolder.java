/*
 * Base row holder for photo messages. It shows the photo area and avatar and loads the image with
 * Picasso from the model. One shared callback reports the result, switching between the image and
 * an error text. The time and its visibility are set as for text rows, and the subclass hook
 * prepareMessageLayout then finishes the layout.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.utils.ChatMessageFormatter;
import ru.renvatra.reload.utils.NetworkDetector;

import timber.log.Timber;

public abstract class AbstractChatPhotoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.sticker_layout)
    View stickerLayout;

    @BindView(R.id.sticker_image_view)
    ImageView stickerImageView;

    @BindView(R.id.chat_message_status)
    TextView messageStatus;

    @BindView(R.id.chat_message_time)
    TextView messageTime;

    @BindView(R.id.photo_error)
    TextView errorText;

    @BindView(R.id.photo_error_container)
    View errorTextContainer;

    ImageView avatarView;

    private ChatMessageFormatter messageFormatter;

    public AbstractChatPhotoViewHolder(View itemView, int avatarViewId) {
        super(itemView);
        avatarView = itemView.findViewById(avatarViewId);
        ButterKnife.bind(this, itemView);
        messageFormatter = new ChatMessageFormatter();
    }

    public void bindMessage(final ChatMessageModel model, final AppCompatActivity activity,
                            long corrId, boolean isLastItem) {
        stickerLayout.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        // A ChatMessagePhotoModel carries its own source. Any other model is checked for "src=" in
        // its text, and the address is pulled out by ChatMessageFormatter.getPhotoSrc. If neither
        // holds, no load starts and the callback does not run for this bind.
        if (model instanceof ChatMessagePhotoModel) {
            ChatMessagePhotoModel photoModel = (ChatMessagePhotoModel) model;
            Timber.d("photo url1 %s", photoModel.getSrc());
            Picasso.with(activity).load(photoModel.getSrc()).into(stickerImageView, callback);
        } else if (model.getMessageText().contains("src=")) {
            String photoSrc = ChatMessageFormatter.getPhotoSrc(model.getMessageText());
            Timber.d("photo url2 %s", photoSrc);
            Picasso.with(activity).load(photoSrc).into(stickerImageView, callback);
        }
        messageTime.setText(model.getTimeAsString());
        // INVISIBLE rather than GONE keeps the hidden time's space in the layout.
        if (model.isTimeVisible()) {
            messageTime.setVisibility(View.VISIBLE);
        } else {
            messageTime.setVisibility(View.INVISIBLE);
        }
        // Called after the shared fields are set, so the subclass's avatar and gravity settings
        // come last.
        prepareMessageLayout(model, activity, corrId, isLastItem);
    }

    abstract void prepareMessageLayout(ChatMessageModel model, AppCompatActivity activity,
                                       long corrId, boolean isLastItem);

    /**
     * A single callback instance per holder, reused by every load that bindMessage starts, so both
     * outcomes act on this holder's own views.
     */
    private Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            // On success the error box is hidden again, which clears an error left from an earlier
            // failed load.
            stickerImageView.setVisibility(View.VISIBLE);
            errorTextContainer.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            // On failure the image is removed from the layout. The error box then shows one of two
            // fixed texts, chosen by whether NetworkDetector reports a network.
            stickerImageView.setVisibility(View.GONE);
            if (NetworkDetector.hasNetwork()) {
                errorText.setText("Фото удалено");
            }else{
                errorText.setText("Нет сети");
            }
            errorTextContainer.setVisibility(View.VISIBLE);
        }
    };

}
