/*
 * Hosts a single user's profile in a fragment whose view is the Compose tree that
 * profileComposeView builds for both profile fragments. The user id arrives in the arguments
 * Bundle set by newInstance and is passed to the view model's assisted factory. setUserId can
 * later switch the same view model to another user. The profile is requested in onCreate only
 * while the view model holds no status.
 */
package ru.renvatra.reload.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import ru.renvatra.reload.models.PhotoModel
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.utils.RenvatraFragmentController
import javax.inject.Inject

/**
 * One user's profile, opened from the conversation's top bar (RenvatraFragmentController.openProfile).
 */
@AndroidEntryPoint(Fragment::class)
class ProfileFragment : Hilt_ProfileFragment() {

    @Inject
    lateinit var assistedFactory: ProfileViewModelAssistedFactory

    /**
     * The factory reads userId from the arguments, so the fragment must be created through
     * newInstance. requireArguments throws when no arguments are set, and a missing key gives 0.
     */
    val viewModel by viewModels<ProfileViewModel> {
        ProfileViewModel.Factory(
            assistedFactory,
            requireArguments().getInt("userId")
        )
    }

    fun userId(): Int {
        return viewModel.id
    }

    /**
     * The reused profile screen switches to another user and loads that profile.
     */
    fun setUserId(userId: Int) {
        // requestProfile takes no id of its own, so the new id is set on the view model before the
        // call is made.
        viewModel.id = userId
        viewModel.requestProfile()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First load; a view model that already holds a profile (recreated view) keeps it.
        if (viewModel.state.value.profileStatus == null) viewModel.requestProfile()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return profileComposeView(inflater, viewModel)
    }

    companion object {
        fun newInstance(userId: Int): ProfileFragment {
            return ProfileFragment().apply {
                arguments = Bundle().apply { putInt("userId", userId) }
            }
        }
    }
}

/**
 * The profile screen of both profile fragments: back closes it, photos open the slider, "write"
 * opens the conversation.
 */
internal fun profileComposeView(inflater: LayoutInflater, viewModel: ProfileViewModel): View {
    // The ComposeView fills its parent, since it is the fragment's whole view.
    return ComposeView(inflater.context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setContent {
            RenvatraTheme {
                // All three callbacks reach the rest of the app through the
                // RenvatraFragmentController singleton, not through the view model.
                ProfileContent(
                    viewModel = viewModel,
                    onNavIconPressed = {
                        RenvatraFragmentController.getInstance().dismissProfile()
                    },
                    navigateToPhotos = {
                        val profileStatus = viewModel.state.value.profileStatus
                        if (profileStatus is ProfileStatus.Success && profileStatus.profile.photos.isNotEmpty()) {
                            // This runs only for a loaded profile with at least one photo, so a
                            // tap while loading, after an error or on an empty album does nothing.
                            // Each photo's numeric id is passed to the slider as a string.
                            val photos = ArrayList(profileStatus.profile.photos.map {
                                PhotoModel(it.big, it.main, false, it.id.toString(), null)
                            })
                            // The second argument is false for the user's own profile and true for
                            // anyone else's.
                            RenvatraFragmentController.getInstance().openPhotoSliderScreen(photos, !profileStatus.isMine)
                        }
                    },
                    navigateToConversation = { userId ->
                        RenvatraFragmentController.getInstance().openChatScreen(userId)
                    }
                )
            }
        }
    }
}
