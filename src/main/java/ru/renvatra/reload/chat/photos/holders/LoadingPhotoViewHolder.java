/*
 * Shows an upload's progress as the model's percentage in the default locale followed by a percent
 * sign, so 42 is shown as "42%".
 */
package ru.renvatra.reload.chat.photos.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.photos.models.LoadingViewModel;

public class LoadingPhotoViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public LoadingPhotoViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.progress_text);
    }

    public void bindModel(LoadingViewModel model) {
        String text = String.format(Locale.getDefault(), "%d", model.getPercentage()) + "%";
        textView.setText(text);
    }
}
