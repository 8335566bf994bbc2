/*
 * Hosts the Compose chat conversation inside a fragment, backed by a ConversationViewModel built
 * from the "userId" argument through an injected assisted factory. The view model is the shared
 * state: the Compose content reads it, while the back-press handler and the window-insets listener
 * write its input selector, keyboard height and bottom-container flag. Create the fragment with
 * newInstance so the argument exists when the view model is first accessed. The back and profile
 * actions go through the RenvatraFragmentController singleton.
 */
package ru.renvatra.reload.jetChat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.renvatra.reload.chat.photos.models.ChatPhotoModel
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.utils.RenvatraFragmentController

@AndroidEntryPoint(Fragment::class)
class JetChatFragment : Hilt_JetChatFragment() {

    @Inject
    lateinit var assistedFactory: ConversationViewModelAssistedFactory

    /**
     * Created lazily on first access. requireArguments throws if no arguments were set. The
     * factory gets the id only once, and later changes go through setUserId.
     */
    val viewModel by viewModels<ConversationViewModel> {
        ConversationViewModel.Factory(
            assistedFactory,
            requireArguments().getInt("userId")
        )
    }

    fun userId(): Int {
        return viewModel.id
    }

    fun setUserId(userId: Int) {
        viewModel.id = userId
        // The safe call skips the redraw request when no view exists yet or it has been destroyed.
        view?.invalidate()
    }

    //region back press

    fun handleOnBackPressed(): Boolean {
        // Returns true only when an open input selector was closed, so the caller consumes the
        // back press. Otherwise it returns false and default back handling runs.
        var isHandled = false
        if (viewModel.currentInputSelector.value != InputSelector.NONE) {
            viewModel.setInputSelector(InputSelector.NONE)
            isHandled = true
        }

        return isHandled
    }

    //endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(inflater.context).apply {
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setContent {
                RenvatraTheme {
                    ConversationContent(
                        modifier = Modifier,
                        viewModel = viewModel,
                        navigateToProfile = {
                            RenvatraFragmentController.getInstance().openProfile(userId().toLong())
                        },
                        onNavIconPressed = {
                            val focusedEditText = findFocus()
                            if (focusedEditText != null && focusedEditText.isFocused) {
                                // A focused field inside this ComposeView loses focus before the
                                // chat screen is left.
                                clearFocus()

                                CoroutineScope(Dispatchers.IO).launch {
                                    // Waits 300 ms after clearing focus, then closes the screen on
                                    // the Main thread, because the controller works with fragment
                                    // UI.
                                    delay(300L)

                                    // switch to the Main thread to update the UI
                                    withContext(Dispatchers.Main) {
                                        RenvatraFragmentController.getInstance().hideOrPopChatScreen()
                                    }
                                }
                            } else {
                                // With no focused field, the screen closes at once.
                                RenvatraFragmentController.getInstance().hideOrPopChatScreen()
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

            // Stored in dp, for example 840 px at density 2.625 gives 320.
            viewModel.keyboardHeight.value = requireContext().pxToDp(imeInsets.bottom)

            // While the keyboard is visible (bottom > 0) and no input selector is active, the
            // bottom container is hidden.
            if (imeInsets.bottom > 0 && viewModel.currentInputSelector.value == InputSelector.NONE && viewModel.isBottomContainerPresented.value) {
                viewModel.isBottomContainerPresented.value = false
            }
            // Insets are returned as received, so they keep dispatching to child views.
            insets
        }
    }

    companion object {

        /**
         * The "userId" key must match the one read by the ViewModel factory.
         */
        fun newInstance(userId: Int): JetChatFragment {
            val args = Bundle().apply {
                putInt("userId", userId)
            }
            return JetChatFragment().apply {
                arguments = args
            }
        }
    }

    fun sendPhoto(model: ChatPhotoModel) {
        // Delegates sending to the view model.
        viewModel.sendPhoto(model)
    }
}
