package ru.renvatra.reload.myProfile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import coil.ImageLoader

/**
 * The profile shown on the my-profile screen. updateProfile keeps a change in this state.
 */
interface MyProfileViewModelProtocol {
    var profile: MutableState<MyProfile>

    @Composable
    fun getImageLoader(): ImageLoader

    fun updateProfile(newProfile: MyProfile) {
        profile.value = newProfile
    }
}

// An extension, because a member getProfile() would clash with the property's getter on the JVM.
fun MyProfileViewModelProtocol.getProfile(): MutableState<MyProfile> = profile
