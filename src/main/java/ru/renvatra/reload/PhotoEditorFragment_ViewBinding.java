/*
 * Binds the five view fields of PhotoEditorFragment from its inflated layout and clears them
 * again. The constructor looks up each id with findRequiredViewAsType, which throws when a view is
 * missing or has the wrong type, so a layout mismatch surfaces at bind time. unbind nulls the
 * fields and its own target, so a second call finds target null and throws.
 */
package ru.renvatra.reload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.reload.views.FragmentCropView;

public class PhotoEditorFragment_ViewBinding implements Unbinder {

    private PhotoEditorFragment target;

    public PhotoEditorFragment_ViewBinding(PhotoEditorFragment fragment, View source) {
        this.target = fragment;
        fragment.photoImageView = Utils.findRequiredViewAsType(source, R.id.photo_on_background, "field 'photoImageView'", ImageView.class);
        fragment.photoLoaderProgressBar = Utils.findRequiredViewAsType(source, R.id.photo_loader_progress_bar, "field 'photoLoaderProgressBar'", ProgressBar.class);
        fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        fragment.cropView = Utils.findRequiredViewAsType(source, R.id.photo_crop, "field 'cropView'", FragmentCropView.class);
        fragment.photoOnModerationText = Utils.findRequiredViewAsType(source, R.id.moderation_text, "field 'photoOnModerationText'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotoEditorFragment fragment = this.target;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        fragment.photoImageView = null;
        fragment.photoLoaderProgressBar = null;
        fragment.toolbar = null;
        fragment.cropView = null;
        fragment.photoOnModerationText = null;
    }
}
