/*
 * Binds a gallery error row: the holder finds its text view once, and each bind shows the model's
 * error message.
 */
package ru.renvatra.reload.chat.photos.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.photos.models.PhotoErrorViewModel;

public class PhotoErrorViewHolder extends RecyclerView.ViewHolder {

    private TextView errorText;

    public PhotoErrorViewHolder(View itemView) {
        super(itemView);
        errorText = itemView.findViewById(R.id.photo_error_text);
    }

    public void bindModel(PhotoErrorViewModel model) {
        // Rebinding a recycled holder only replaces the text.
        errorText.setText(model.getErrorMsg());
    }
}
