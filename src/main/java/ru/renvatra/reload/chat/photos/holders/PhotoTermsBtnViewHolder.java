/*
 * Holds the gallery's photo-terms button row; each bind shows or hides the button by the model's
 * visible flag and installs the model's click listener.
 */
package ru.renvatra.reload.chat.photos.holders;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.photos.models.TermsBtnViewModel;

public class PhotoTermsBtnViewHolder extends RecyclerView.ViewHolder {

    private Button button;

    public PhotoTermsBtnViewHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.photo_terms_button);
    }

    /**
     * A hidden button leaves an empty, zero-height row.
     */
    public void bindModel(TermsBtnViewModel model) {
        button.setVisibility(model.visible ? View.VISIBLE : View.GONE);
        // The listener is set on every bind, because a recycled holder would otherwise keep an
        // earlier model's listener.
        button.setOnClickListener(model.getOnClickListener());
    }
}
