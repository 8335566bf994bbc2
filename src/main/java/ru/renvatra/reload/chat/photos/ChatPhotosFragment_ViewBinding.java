package ru.renvatra.reload.chat.photos;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.R;

/**
 * Butter Knife binding for ChatPhotosFragment. The constructor fills the fragment's view field,
 * and unbind clears it again.
 */
public class ChatPhotosFragment_ViewBinding implements Unbinder {
    private ChatPhotosFragment target;

    public ChatPhotosFragment_ViewBinding(ChatPhotosFragment target, View source) {
        this.target = target;

        // The lookup is required: a missing id, or a view of another type, throws.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chatPhotoRv, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChatPhotosFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
