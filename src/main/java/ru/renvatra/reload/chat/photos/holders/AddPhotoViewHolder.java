package ru.renvatra.reload.chat.photos.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.renvatra.reload.MainActivity;

/**
 * The "add photo" cell: a tap opens the picker of MainActivity's chat photo uploader, which
 * uploads the picked picture into the open gallery.
 */
public class AddPhotoViewHolder extends RecyclerView.ViewHolder {

    public AddPhotoViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) v.getContext()).chatPhotoUploader.pickPhoto();
            }
        });
    }
}
