/*
 * Builds the chat conversation screen from a ConversationViewModel: it collects the view model's
 * flows and states, then shows either a banner or the paged message list with an input bar, and
 * overlays popups and a delete bottom sheet. Error events are taken one at a time from the events
 * list, shown as a popup or a toast, and then passed back through consumeEvent. Lifecycle events
 * start and stop the view model timer and, when the paging mediator is idle, trigger a check for
 * new messages. A change in internalUpdate refreshes the paging data, and deleted turning true
 * navigates back through onNavIconPressed. The message list only opens the delete sheet; the
 * sheet's Delete button acts on whatever deleteMessage holds and then clears it.
 */
package ru.renvatra.reload.jetChat

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.launch
import ru.renvatra.reload.R
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.utils.extensions.OnLifecycleEvent

/**
 * Corners run topStart, topEnd, bottomEnd, bottomStart, so this bubble has a square bottom-right
 * corner and ChatBubbleShape below has a square bottom-left one.
 */
val MyChatBubbleShape = RoundedCornerShape(20.dp, 20.dp, 0.dp, 20.dp)
val ChatBubbleShape = RoundedCornerShape(20.dp, 20.dp, 20.dp, 0.dp)
val SpecialTypeBubbleShape = RoundedCornerShape(20.dp, 20.dp, 20.dp, 20.dp)

val JumpToBottomThreshold = 100.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConversationContent(modifier: Modifier = Modifier, viewModel: ConversationViewModel,
                        navigateToProfile: () -> Unit = {}, onNavIconPressed: () -> Unit = {}) {
    val scrollState = rememberTopAppBarState()
    // The pinned behavior never collapses the bar; it only tracks content scroll through the
    // nestedScroll connection attached to the Scaffold below.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(scrollState)

    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState()
    // Saveable, so an open sheet stays open across configuration changes.
    var isBottomSheetPresented by rememberSaveable { mutableStateOf(false) }

    // These hold the view model's own state objects, so setting .value here changes the view
    // model's state as well.
    val isLimitPopupPresented = remember { viewModel.limitPopupPresented }
    val deleteMessage = remember { viewModel.deleteMessage }
    // The given initial values are shown until each flow first emits; avatar may still be null
    // afterwards, which is why it is passed on as avatar ?: "".
    val mode by viewModel.mode.collectAsState(ConversationMode.NORMAL)
    val modeMsg by viewModel.modeMsg.collectAsState(null)
    val nick by viewModel.nick.collectAsState("")
    val gender by viewModel.gender.collectAsState("M")
    val avatar by viewModel.avatar.collectAsState("")
    val internalUpdate by viewModel.internalUpdate.collectAsState(0)
    val pagingItems = viewModel.pager.collectAsLazyPagingItems()
    val deleted = remember { viewModel.deleted }

    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    var popupErrorMessage by remember { mutableStateOf<String?>(null) }

    val events by viewModel.events.collectAsState()

    // Only the head of the list is handled in each run. The effect restarts whenever events
    // changes, so later events are reached only once the list value changes.
    LaunchedEffect(events) {
        events.firstOrNull()?.let { event ->
            when (event) {
                is ErrorModel.Http.ServiceUnavailable -> {
                    // This case is checked first because when takes the first matching branch; it
                    // becomes a dismissable popup instead of a toast.
                    popupErrorMessage = event.localizedMessage
                }
                is ErrorModel -> {
                    Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
                }
                else -> {
                    Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
                }
            }
            // Handed back after it is shown, whichever branch ran.
            viewModel.consumeEvent(event)
        }
    }

    // Cleared by the popup's onDismiss, which hides it again.
    if (popupErrorMessage != null) {
        Popup(
            title = popupErrorMessage ?: stringResource(R.string.error_unknown),
            onDismiss = { popupErrorMessage = null },
        )
    }

    // The timer runs only between resume and pause, so it is stopped while the screen is in the
    // background.
    OnLifecycleEvent { _, event ->
        when(event) {
            Lifecycle.Event.ON_RESUME -> {
                viewModel.startTimer()

                // With no mediator, each ?. check yields null, which is not NotLoading, so no
                // check starts. The check also waits until none of refresh, prepend or append is
                // loading.
                if (pagingItems.loadState.mediator?.refresh is LoadState.NotLoading &&
                    pagingItems.loadState.mediator?.prepend is LoadState.NotLoading &&
                    pagingItems.loadState.mediator?.append is LoadState.NotLoading) {
                    // Launched in viewModelScope rather than the composition scope, so the check
                    // keeps running if this screen leaves composition.
                    viewModel.viewModelScope.launch {
                        viewModel.checkForNewMessages()
                    }
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                viewModel.stopTimer()
            }
            else ->
            {}
        }
    }

    // remember keyed on internalUpdate reruns this block only when the value changes, so each new
    // value refreshes the pager once; the initial 0 is skipped. For example 0 → 1 → 1 refreshes
    // once.
    val updateLock = remember(internalUpdate) {
        if (internalUpdate != 0) {
            pagingItems.refresh()
        }
        internalUpdate
    }

    // Keyed on the value, so navigation fires once when it turns true and not again on
    // recomposition.
    LaunchedEffect(deleted.value) {
        if (deleted.value) {
            onNavIconPressed()
        }
    }

    // systemBars are consumed here and excluded from contentWindowInsets along with navigation
    // bars and the IME, so the Scaffold's paddings cover only its bars.
    Scaffold(
        modifier =
        modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .consumeWindowInsets(WindowInsets.systemBars),
        topBar = {
            val loadingState = (pagingItems.loadState.refresh is LoadState.Loading
                    || pagingItems.loadState.append is LoadState.Loading
                    || pagingItems.loadState.prepend is LoadState.Loading)

            ChatTopBar(
                isLoadingData = loadingState,
                viewModel,
                scrollBehavior = scrollBehavior,
                navigateToProfile = {
                    keyboardController?.hide()
                    navigateToProfile()
                },
                onNavIconPressed = onNavIconPressed,
            )
        },
        contentWindowInsets = ScaffoldDefaults.contentWindowInsets
            .exclude(WindowInsets.systemBars)
            .exclude(WindowInsets.navigationBars)
            .exclude(WindowInsets.ime),
    ) { paddings ->
        Box(
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column (
                modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The banner replaces the message list and hint text; weight(1f) makes either one
                // fill the height left above the input.
                if (mode.shouldShowBanner) {
                    ChatBanner(
                        nick = nick,
                        gender = gender,
                        mode = mode,
                        modeMsg = modeMsg,
                        avatar = avatar ?: "",
                        navigateToGifts = {
                            viewModel.setInputSelector(InputSelector.GIFT)
                        },
                        navigateToPremium = { viewModel.openPremium(mode) },
                        navigateToProfile = {
                            keyboardController?.hide()
                            navigateToProfile()
                        },
                        modifier = Modifier.weight(1f))
                } else {
                    // This callback only opens the sheet; the message that the sheet deletes is
                    // read from deleteMessage when Delete is pressed.
                    ChatMessagesContainer(
                        viewModel = viewModel,
                        onDeleteMessage = {
                            scope.launch {
                                isBottomSheetPresented = true
                            }
                        },
                        modifier = Modifier.weight(1f)
                    )

                    // Only these four modes get a hint line under the list; every other mode shows
                    // nothing here.
                    when (mode) {
                        ConversationMode.DELETED -> ChatHintText(Modifier, text = stringResource(R.string.mode_deleted_description))
                        ConversationMode.BLOCKED -> ChatHintText(Modifier, text = stringResource(R.string.mode_blocked_description))
                        ConversationMode.BLOCKED_BY_ME -> ChatHintText(Modifier, text = stringResource(R.string.mode_blocked_by_me_description))
                        ConversationMode.SYSTEM -> ChatHintText(Modifier, text = stringResource(R.string.mode_support_description))
                        else -> {}
                    }
                }

                // Gift-only modes have no input, but their banner opens the gift panel in it.
                if (mode.inputAvailable || viewModel.currentInputSelector.value == InputSelector.GIFT) {
                    UserInput(
                        viewModel,
                        Modifier,
                    )
                }
            }
        }
    }

    // The title is formatted with the partner's nick; dismissing writes false back into the view
    // model's state.
    if (isLimitPopupPresented.value) {
        Popup(
            title = stringResource(R.string.limit_without_answer_title, nick),
            onDismiss = { isLimitPopupPresented.value = false },
        )
    }

    // Dismissing by swipe or tapping outside only closes the sheet and leaves deleteMessage
    // unchanged.
    if (isBottomSheetPresented) {
        ModalBottomSheet(
            onDismissRequest = {
                isBottomSheetPresented = false
            },
            sheetState = sheetState
        ) {
            Column(
                modifier = Modifier.padding(vertical = 9.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The delete is issued right away, without waiting for the hide animation, and
                // deleteMessage is then cleared so a later sheet cannot reuse it.
                ModalBottomSheetButton(
                    title = stringResource(R.string.delete),
                    isDestructive = true,
                    clicked = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            // The flag is cleared only if the sheet really ended up hidden, since
                            // the hide can be cancelled before it completes.
                            if (!sheetState.isVisible) {
                                isBottomSheetPresented = false
                            }
                        }
                        deleteMessage.value?.let { viewModel.delete(it) }
                        deleteMessage.value = null
                    }
                )

                // Cancel hides the sheet the same way but only clears deleteMessage, so nothing is
                // deleted.
                ModalBottomSheetButton(
                    title = stringResource(R.string.cancel),
                    clicked = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            if (!sheetState.isVisible) {
                                isBottomSheetPresented = false
                            }
                        }
                        deleteMessage.value = null
                    }
                )
            }
        }
    }
}
