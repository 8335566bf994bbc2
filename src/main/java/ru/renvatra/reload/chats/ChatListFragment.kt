/*
 * Puts the Compose chat list into a fragment. onCreateView returns a full-size ComposeView that
 * shows ChatListView bound to this fragment's view model. refresh and selectGuestsTab pass calls
 * on to that view model. onViewCreated gives the view model the controller and turns each menu
 * event into opening the parent MainFragment's drawer.
 */
package ru.renvatra.reload.chats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

import ru.renvatra.reload.MainFragment
import ru.renvatra.reload.chats.data.MessengerTab
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.utils.RenvatraFragmentController

/**
 * The messenger screen that RenvatraFragmentController opens (showMessenger / showGuests): hosts
 * ChatListView, and opens the main drawer when the list's menu icon is tapped.
 */
@AndroidEntryPoint(Fragment::class)
class ChatListFragment : Hilt_ChatListFragment() {

    /**
     * The view model is scoped to this fragment, so it survives view recreation and is the same
     * instance that refresh and the Compose content use.
     */
    val viewModel by viewModels<ChatListViewModel>()

    fun refresh() {
        viewModel.refresh()
    }

    fun selectGuestsTab() {
        viewModel.setTab(MessengerTab.GUESTS)
    }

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
                    ChatListView(viewModel)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller is set here rather than at creation, so the view model opens native
        // screens only after this has run.
        viewModel.fragmentController = RenvatraFragmentController.getInstance()
        viewLifecycleOwner.lifecycleScope.launch {
            // Events are collected in the view lifecycle's scope, so collection stops with the
            // view; under any other parent the cast gives null and nothing opens.
            viewModel._menu.collect {
                (parentFragment as? MainFragment)?.drawer?.openDrawer(GravityCompat.START)
            }
        }
    }
}
