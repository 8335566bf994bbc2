/*
 * Hosts a full-screen Compose view inside a Hilt-enabled fragment: onCreateView builds a
 * ComposeView and renders TransformableSample, the pinch-and-drag image from this package, as its
 * only content.
 */
package ru.renvatra.reload.photos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.compose.ui.platform.ComposeView

import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class NewPhotoEditorFragment : Hilt_NewPhotoEditorFragment() {

    companion object {
        fun newInstance() = NewPhotoEditorFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(inflater.context).apply {
            // Match-parent params make the Compose content fill whatever container the fragment is
            // placed in.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setContent {
                TransformableSample()
            }
        }
    }
}
