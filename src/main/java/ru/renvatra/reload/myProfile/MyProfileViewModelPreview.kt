/*
 * Implements MyProfileViewModelProtocol with a profile state seeded from MyProfile.preview and an
 * image loader built with default settings.
 */
package ru.renvatra.reload.myProfile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader

class MyProfileViewModelPreview : MyProfileViewModelProtocol {
    override var profile: MutableState<MyProfile> = mutableStateOf(MyProfile.preview)

    @Composable
    override fun getImageLoader(): ImageLoader {
        // LocalContext can only be read during composition, so this getter must be called from
        // composable code.
        val context = LocalContext.current
        return ImageLoader.Builder(context)
            .build()
    }
}
