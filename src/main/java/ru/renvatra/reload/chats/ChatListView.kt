/*
 * Builds the messenger screen: a top bar, a pull-to-refresh list fed by many view-model flows, a
 * bottom sheet for picking a ChatFilter, and two dialogs for reporting a chat. The view model owns
 * almost all state, and the screen collects its flows and hands the resulting State objects down
 * to ChatListContent. One-shot events from model.events are shown one at a time, as a popup or a
 * toast, and then handed back through consumeEvent. Each resume of the lifecycle triggers fresh
 * fetches. ItemLoading is a small centered spinner that list content can reuse.
 */
package ru.renvatra.reload.chats

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import ru.renvatra.reload.R
import ru.renvatra.reload.chats.data.ChatFilter
import ru.renvatra.reload.jetChat.Popup
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.networking.EventProtocol
import ru.renvatra.reload.ui.theme.primary
import ru.renvatra.reload.ui.theme.white
import ru.renvatra.reload.utils.extensions.OnLifecycleEvent

/**
 * Only three pieces of UI state live here: the sheet flag, the measured list height and the popup
 * message. Everything else is read from or written to the model.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun ChatListView(model: ChatListViewModel = hiltViewModel()) {
    val density = LocalDensity.current
    val context = LocalContext.current
    val sheetState = rememberModalBottomSheetState()
    // rememberSaveable keeps the filter sheet open across configuration changes, while
    // contentHeight and popupErrorMessage use plain remember and reset when the screen is
    // recreated.
    val isBottomSheetPresented = rememberSaveable { mutableStateOf(false) }
    val chatFilter = model.chatFilter
    val refreshing = model.isRefreshing
    val tab = model.tab
    // The refresh state reads refreshing.value during composition, so the spinner only changes
    // when this composable recomposes after isRefreshing changes; a pull gesture calls
    // model.refresh.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing.value,
        onRefresh = model::refresh,
    )
    val coroutineScope = rememberCoroutineScope()
    // Holds the list box's measured height in dp, written by onGloballyPositioned below and passed
    // on to ChatListContent; it stays 0.dp until the first layout pass.
    val contentHeight = remember { mutableStateOf(0.dp) }
    // A non-null value means the service-unavailable popup is showing; dismissing the popup resets
    // it to null.
    val popupErrorMessage: MutableState<String?> = remember { mutableStateOf(null) }

    val events = model.events.collectAsState()
    // Keyed on the whole event list, so any change to the list restarts the effect, which handles
    // only the first event. If consumeEvent removes that event, the new list value restarts the
    // effect for the next one, so queued events are shown one per pass.
    LaunchedEffect(events.value) {
        events.value.firstOrNull()?.let { event: EventProtocol ->
            when (event) {
                is ErrorModel.Http.ServiceUnavailable -> {
                    popupErrorMessage.value = event.localizedMessage
                }
                is ErrorModel -> {
                    Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
                }
                else -> {
                    // Events that are not ErrorModel still expose message through EventProtocol
                    // and get the same long toast.
                    Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
                }
            }
            // Runs for every branch, so a handled event is not shown again when the effect
            // restarts.
            model.consumeEvent(event)
        }
    }

    if (popupErrorMessage.value != null) {
        // The title re-reads the state, and the unknown-error string is only a fallback for a null
        // read at that moment.
        Popup(
            title = popupErrorMessage.value ?: stringResource(R.string.error_unknown),
            onDismiss = { popupErrorMessage.value = null }
        )
    }

    // Every ON_RESUME, including the first display and each return to this screen, refetches
    // sympathies and then content. All other lifecycle events are ignored.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                model.fetchSympathies()
                model.fetchContent()
            }
            else -> {}
        }
    }

    // innerPadding from the Scaffold becomes the LazyColumn's contentPadding, so the first item
    // starts below the top bar while the list still scrolls behind it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.messenger_title)) },
                navigationIcon = { ChatListViewNavigationIcon(coroutineScope, model) },
                actions = { ChatListViewActions(model, isBottomSheetPresented, chatFilter) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = primary,
                    navigationIconContentColor = white,
                    titleContentColor = white,
                ),
            )
        },
        content = { innerPadding ->
            val chats = model.chats.collectAsState()
            val areChatsLoading = remember { model.areChatsLoading }
            val chatsErrorMessage = model.chatsErrorMessage.collectAsState()
            val isLoadingMoreChats = model.isLoadingMoreChats.collectAsState()
            val guests = model.guests.collectAsState()
            val areGuestsLoading = remember { model.areGuestsLoading }
            val guestsErrorMessage = model.guestsErrorMessage.collectAsState()
            val isLoadingMoreGuests = model.isLoadingMoreGuests.collectAsState()
            val sympathies = model.sympathies.collectAsState()
            val vip = model.vip.collectAsState(false)
            val isLoadingMoreSympathies = model.isLoadingMoreSympathies.collectAsState()

            val lazyListState = rememberLazyListState()
            Box(modifier = Modifier
                .pullRefresh(pullRefreshState)
                .onGloballyPositioned { coordinates ->
                    contentHeight.value = with(density) { coordinates.size.height.toDp() }
                }
            ) {
                // The list's items come from ChatListContent, which returns a builder that is then
                // invoked on this LazyListScope.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = lazyListState,
                    contentPadding = innerPadding,
                ) {
                    // Arguments are passed by position, so their order must match
                    // ChatListContent's parameter list exactly.
                    ChatListContent(
                        sympathies,
                        vip,
                        isLoadingMoreSympathies,
                        model,
                        tab,
                        chats,
                        areChatsLoading,
                        contentHeight,
                        chatsErrorMessage,
                        chatFilter,
                        isLoadingMoreChats,
                        guests,
                        areGuestsLoading,
                        guestsErrorMessage,
                        isLoadingMoreGuests,
                    ).invoke(this)
                }

                // Declared after the LazyColumn inside the same Box, so the indicator draws on top
                // of the list, pinned to the top center.
                PullRefreshIndicator(
                    refreshing = refreshing.value,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
        }
    )

    // The sheet is composed only while the flag is true; onDismissRequest clears the flag, so a
    // swipe down or an outside tap removes it.
    if (isBottomSheetPresented.value) {
        val onDismiss =  { isBottomSheetPresented.value = false }
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = sheetState,
            containerColor = Color.White
        ) {
            Column(
                modifier = Modifier.padding(bottom = 48.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Adds one row per ChatFilter value, in enum declaration order, each followed by a
                // divider. The click handler gets the coroutine scope, the sheet state and the
                // presentation flag along with the chosen filter.
                ChatFilter.values().forEach { chatsFilter ->
                    Column(verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Zero content padding, a transparent container and null elevation let the
                        // row content fill the 45 dp button without the usual inset, fill or
                        // shadow.
                        Button(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(45.dp),
                            contentPadding = PaddingValues(0.dp),
                             colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent,
                            ),
                            elevation = null,
                            onClick = ChatFilterSheetAction(coroutineScope, sheetState, model, chatsFilter, isBottomSheetPresented),
                        ) { ChatFilterRowContent(model, chatsFilter).Content(this) }
                        Divider()
                    }
                }
            }
        }
    }

    // reportChatId doubles as the dialog's visibility flag: a non-null id shows the confirmation.
    // An outside tap writes null directly, while the buttons go through ReportSelectedUserAction
    // and ClearReportChatIdAction.
    val showReportAlert = model.reportChatId.collectAsState()
    if (showReportAlert.value != null) {
        AlertDialog(
            onDismissRequest = { model.reportChatId.value = null },
            confirmButton = {
                Button(
                    onClick = ReportSelectedUserAction(model),
                ) {
                    Text(stringResource(R.string.text_yes))
                }
            },
            dismissButton = {
                Button(
                    onClick = ClearReportChatIdAction(model),
                ) {
                    Text(stringResource(R.string.text_cancel))
                }
            },
            title = { Text(stringResource(R.string.abuseUser)) }
        )
    }

    // Shown while the flag is true; an outside tap writes false directly, and OK goes through
    // ReportAcceptedPopupDismiss.
    val reportAcceptedPopupPresented = model.reportAcceptedPopupPresented.collectAsState()
    if (reportAcceptedPopupPresented.value) {
        AlertDialog(
            onDismissRequest = { model.reportAcceptedPopupPresented.value = false },
            confirmButton = {
                Button(
                    onClick = ReportAcceptedPopupDismiss(model),
                ) {
                    Text(stringResource(R.string.text_ok))
                }
            },
            title = { Text(stringResource(R.string.report_sent)) }
        )
    }
}

/**
 * Centers a progress spinner in a column. The caller's modifier sets its size, so without one it
 * only wraps the indicator.
 */
@Composable
fun ItemLoading(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator()
    }
}
