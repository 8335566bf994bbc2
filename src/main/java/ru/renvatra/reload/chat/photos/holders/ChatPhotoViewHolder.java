/*
 * Binds one chat photo row by loading its source with Picasso, showing a spinner until the load
 * ends. Success or failure records on the model whether the photo is accessible, which gates
 * clicks. After either outcome the button refresh callback is posted to the main thread. The
 * background colour marks whether the model is currently selected.
 */
package ru.renvatra.reload.chat.photos.holders;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.photos.adapter.OnPhotoClickListener;
import ru.renvatra.reload.chat.photos.adapter.UpdateButtonsCallback;
import ru.renvatra.reload.chat.photos.models.ChatPhotoModel;
import ru.renvatra.reload.utils.NetworkDetector;

public class ChatPhotoViewHolder extends RecyclerView.ViewHolder {

    private ImageView photoView;
    private TextView errorText;
    private View progress;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private UpdateButtonsCallback updateButtonsCallback;

    public ChatPhotoViewHolder(View itemView, UpdateButtonsCallback updateButtonsCallback) {
        super(itemView);
        photoView = itemView.findViewById(R.id.photo_item);
        errorText = itemView.findViewById(R.id.photo_error);
        progress = itemView.findViewById(R.id.photo_item_loader);
        this.updateButtonsCallback = updateButtonsCallback;
    }

    public void bindModel(final ChatPhotoModel photoModel, final OnPhotoClickListener onPhotoClickListener) {
        // The spinner is shown on every bind and hidden only by a load callback.
        progress.setVisibility(View.VISIBLE);
        final String src = photoModel.getSrc();
        Picasso.with(photoView.getContext())
                .load(src)
                .into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Marking the photo accessible is what later allows the click listener to
                        // forward clicks.
                        photoModel.setAccessible(true);
                        photoView.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        // Posting runs the button refresh on a later main-thread pass instead of
                        // inside Picasso's callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateButtonsCallback.updateButtons();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // A failed photo always gets the unselected black background, whatever its
                        // earlier selection.
                        photoView.setBackgroundColor(ContextCompat.getColor(photoView.getContext(), R.color.black));
                        photoModel.setAccessible(false);
                        // A photo that failed to load can't stay selected, or "send" would send it.
                        photoModel.unselect();
                        // The message chosen depends on whether a network connection is reported,
                        // so the user can tell a removed photo from being offline.
                        if (NetworkDetector.hasNetwork()) {
                            errorText.setText("Фото удалено");
                            errorText.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        } else {
                            errorText.setText("Нет сети");
                            errorText.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateButtonsCallback.updateButtons();
                            }
                        });
                    }
                });
        // Set right after starting the load, from the model's current selection flag.
        if (photoModel.isSelected()) {
            photoView.setBackgroundColor(ContextCompat.getColor(photoView.getContext(), R.color.white));
        } else {
            photoView.setBackgroundColor(ContextCompat.getColor(photoView.getContext(), R.color.black));
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on photos still loading, or whose load failed, are ignored here, so only
                // loaded photos reach the selection logic.
                if (photoModel.isAccessible()) {
                    onPhotoClickListener.onPhotoClick(photoModel.getId());
                }
            }
        });
    }
}
