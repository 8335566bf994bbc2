/*
 * Holds the messenger state behind the chat list: the open tab and filter, the chats and guests
 * lists, and the sympathy carousel. Each list has its own first-page and next-page loads. Each
 * load is a repository flow launched in viewModelScope, and its job is kept so that a new
 * first-page load cancels the one still running. Next pages are refused while a load runs, after a
 * failure, or once everything is loaded. Collectors started in init apply server events for
 * typing, new messages, changed chats and sympathies. Row taps go to fragmentController, and
 * drafts are read from SharedPreferences.
 */
package ru.renvatra.reload.chats

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.renvatra.reload.R
import ru.renvatra.reload.chats.data.Chat
import ru.renvatra.reload.chats.data.ChatFilter
import ru.renvatra.reload.chats.data.ChatsResponse
import ru.renvatra.reload.chats.data.Guest
import ru.renvatra.reload.chats.data.MessengerTab
import ru.renvatra.reload.chats.data.SympathiesResponse
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.io.NetworkManager
import ru.renvatra.reload.jetChat.ConversationViewModel
import ru.renvatra.reload.misc.EventBusViewModel
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.networking.EventsService
import ru.renvatra.reload.networking.repositories.MessengerRepository
import ru.renvatra.reload.utils.RenvatraFragmentController
import ru.renvatra.reload.utils.extensions.UseCaseResult

/**
 * The messenger: chats (paged, filtered), guests (paged) and the sympathy carousel, kept up to date
 * by the page's events. Every page appended or row changed is a new value, so the flows emit.
 */
@HiltViewModel
class ChatListViewModel @Inject constructor(
    private val database: AppDatabase,
    private val messengerRepository: MessengerRepository,
    private val eventsService: EventsService,
    private val preferences: SharedPreferences,
    @ApplicationContext private val context: Context,
) : EventBusViewModel(), ChatListViewModelProtocol {

    /**
     * This is Compose state that the view reads directly; setTab also starts the first load of a
     * tab that has no data yet.
     */
    private val _tab: MutableState<MessengerTab> = mutableStateOf(MessengerTab.MESSAGES)
    val tab: State<MessengerTab> = _tab

    private val _chatFilter: MutableState<ChatFilter> = mutableStateOf(ChatFilter.ALL)
    val chatFilter: State<ChatFilter> = _chatFilter

    private val _isRefreshing = mutableStateOf(false)
    val isRefreshing: State<Boolean> = _isRefreshing

    /**
     * Null until the first successful chats answer; a failed load leaves the last list in place.
     */
    private val _chats = MutableStateFlow<ChatsResponse?>(null)
    val chats: StateFlow<ChatsResponse?> = _chats.asStateFlow()
    private val _areChatsLoading = mutableStateOf(false)
    val areChatsLoading: State<Boolean> = _areChatsLoading
    private val _chatsErrorMessage = MutableStateFlow<String?>(null)
    val chatsErrorMessage: StateFlow<String?> = _chatsErrorMessage
    val isLoadingMoreChats = MutableStateFlow(false)
    /**
     * The page last loaded into _chats; the next page is chatsPage + 1, and only a success
     * advances it.
     */
    private var chatsPage = 1
    // Set when a next page fails, so the rows near the end don't request it again and again.
    private var chatsPageFailed = false
    /**
     * Shared by the first-page and next-page chat loads, so fetchChats also cancels a pending next
     * page.
     */
    private var chatsJob: Job? = null

    private val _guests = MutableStateFlow<List<Guest>>(emptyList())
    val guests: StateFlow<List<Guest>> = _guests.asStateFlow()
    private val _areGuestsLoading = mutableStateOf(false)
    val areGuestsLoading: State<Boolean> = _areGuestsLoading
    private val _guestsErrorMessage = MutableStateFlow<String?>(null)
    val guestsErrorMessage: StateFlow<String?> = _guestsErrorMessage
    val isLoadingMoreGuests = MutableStateFlow(false)
    private var guestsPage = 1
    /**
     * Taken from the last guests answer; it is 0 before any answer, so loadNextGuestsPage refuses
     * until page one arrives.
     */
    private var guestsTotalPages = 0
    private var guestsPageFailed = false
    private var guestsJob: Job? = null

    private val _sympathies = MutableStateFlow<SympathiesResponse?>(null)
    val sympathies: StateFlow<SympathiesResponse?> = _sympathies.asStateFlow()
    val isLoadingMoreSympathies = MutableStateFlow(false)
    /**
     * Page one of sympathies has no loading flag; only next pages set isLoadingMoreSympathies.
     */
    private var sympathiesPageFailed = false
    private var sympathiesJob: Job? = null

    /** The session user's VIP state, which the guests and sympathies answers store. */
    val vip: Flow<Boolean> = database.userDao().userFlow().map { it?.vip == true }

    /** The chat whose user is about to be reported; the view asks for confirmation while set. */
    val reportChatId = MutableStateFlow<Int?>(null)
    /**
     * Set after a report is sent, so the view can show its confirmation popup.
     */
    val reportAcceptedPopupPresented = MutableStateFlow(false)

    /**
     * The native screens of the web view shell (chat, profile, the page's paywall and counters), handed
     * on by ChatListFragment; the Compose route Chats has no such host, and its taps open nothing.
     */
    var fragmentController: RenvatraFragmentController? = null

    /** The navigation icon asks the host to open its menu. */
    val _menu = MutableSharedFlow<Unit>()

    private val _typingUserId = mutableStateOf<Int?>(null)
    override val typingUserId: State<Int?> = _typingUserId
    /**
     * Cancelled on each typing event, so the 5 s timer starts over.
     */
    private var typingJob: Job? = null

    init {
        viewModelScope.launch {
            eventsService.updateTyping.collect { who ->
                _typingUserId.value = who
                typingJob?.cancel()
                // With typing events at 0 s and 3 s, the indicator stays until 8 s; the timer runs
                // as a child of the collecting coroutine.
                typingJob = launch {
                    delay(TYPING_SHOWN_MILLIS)
                    _typingUserId.value = null
                }
            }
        }
        viewModelScope.launch {
            // A message ends the typing of its sender.
            eventsService.newMessage.collect { event ->
                if (_typingUserId.value?.toString() == event.conversation) _typingUserId.value = null
            }
        }
        viewModelScope.launch {
            // New, read and deleted messages and chats: the row is read again.
            eventsService.updateMessenger.collect { id -> refreshChat(id) }
        }
        // Any sympathy event reloads the carousel from page one, which drops the pages already
        // appended.
        viewModelScope.launch {
            eventsService.sympathy.collect { fetchSympathies() }
        }
    }

    fun setTab(tab: MessengerTab) {
        _tab.value = tab
        // Guests load on the first switch only; if the answer has no guests, the list stays empty
        // and is fetched again on each switch.
        if (tab == MessengerTab.GUESTS && _guests.value.isEmpty() && !_areGuestsLoading.value) {
            fetchGuests()
        } else if (tab == MessengerTab.MESSAGES && _chats.value == null && !_areChatsLoading.value) {
            fetchChats()
        }
    }

    fun setChatFilter(filter: ChatFilter) {
        _chatFilter.value = filter
        // Any filter change, even to the filter already set, reloads page one.
        fetchChats()
    }

    /** Pull to refresh: the carousel and the open tab from their first pages. */
    fun refresh() {
        _isRefreshing.value = true
        fetchSympathies()
        // The refreshing flag stays set until the open tab's load ends, whether it succeeds, fails
        // or is cancelled; the sympathies load is not waited for.
        fetchContent().invokeOnCompletion { _isRefreshing.value = false }
    }

    /** The open tab from its first page. */
    fun fetchContent(): Job = when (_tab.value) {
        MessengerTab.MESSAGES -> fetchChats()
        MessengerTab.GUESTS -> fetchGuests()
    }

    private fun fetchChats(): Job {
        // Starting over resets the running load, any pending next page and the failure flag before
        // page one is requested.
        chatsJob?.cancel()
        isLoadingMoreChats.value = false
        chatsPageFailed = false
        _chatsErrorMessage.value = null
        _areChatsLoading.value = true
        return messengerRepository.messenger(1, _chatFilter.value.value)
            .onEach { result ->
                when (result) {
                    is UseCaseResult.Success -> {
                        // The page counter resets only on success, so after an error, next pages
                        // continue from the list that was kept.
                        chatsPage = 1
                        _chats.value = result.value
                        showCounters(result.value)
                    }
                    is UseCaseResult.Error -> {
                        _chatsErrorMessage.value = errorText(result.error)
                        appendError(result.error)
                    }
                }
            }
            .onCompletion { _areChatsLoading.value = false }
            .launchIn(viewModelScope)
            .also { chatsJob = it }
    }

    fun loadNextChatsPage() {
        val current = _chats.value ?: return
        // Refused while either load runs, after a failed page, or once everything is loaded; for
        // example, 20 items of a total of 20 stops here.
        if (isLoadingMoreChats.value || _areChatsLoading.value || chatsPageFailed || current.items.size >= current.total) return
        isLoadingMoreChats.value = true
        val page = chatsPage + 1
        chatsJob = messengerRepository.messenger(page, _chatFilter.value.value)
            .onEach { result ->
                when (result) {
                    is UseCaseResult.Success -> {
                        // Advanced only on success; a failure sets chatsPageFailed, which blocks
                        // further pages until fetchChats resets it.
                        chatsPage = page
                        _chats.value = _chats.value?.copy()?.apply { append(result.value) }
                    }
                    is UseCaseResult.Error -> {
                        chatsPageFailed = true
                        appendError(result.error)
                    }
                }
            }
            .onCompletion { isLoadingMoreChats.value = false }
            .launchIn(viewModelScope)
    }

    /**
     * Works like fetchChats for guests, and also keeps totalPages from page one.
     */
    private fun fetchGuests(): Job {
        guestsJob?.cancel()
        isLoadingMoreGuests.value = false
        guestsPageFailed = false
        _guestsErrorMessage.value = null
        _areGuestsLoading.value = true
        return messengerRepository.guests(1)
            .onEach { result ->
                when (result) {
                    is UseCaseResult.Success -> {
                        guestsPage = 1
                        guestsTotalPages = result.value.totalPages
                        _guests.value = result.value.items
                    }
                    is UseCaseResult.Error -> {
                        _guestsErrorMessage.value = errorText(result.error)
                        appendError(result.error)
                    }
                }
            }
            .onCompletion { _areGuestsLoading.value = false }
            .launchIn(viewModelScope)
            .also { guestsJob = it }
    }

    fun loadNextGuestsPage() {
        // Refused while a guests load runs, after a failure, or once guestsPage reaches
        // guestsTotalPages, which each answer refreshes; for example, page 3 of 3 stops here.
        if (isLoadingMoreGuests.value || _areGuestsLoading.value || guestsPageFailed || guestsPage >= guestsTotalPages) return
        isLoadingMoreGuests.value = true
        val page = guestsPage + 1
        guestsJob = messengerRepository.guests(page)
            .onEach { result ->
                when (result) {
                    is UseCaseResult.Success -> {
                        guestsPage = page
                        guestsTotalPages = result.value.totalPages
                        // The concatenation builds a new list, so guests emits.
                        _guests.value = _guests.value + result.value.items
                    }
                    is UseCaseResult.Error -> {
                        guestsPageFailed = true
                        appendError(result.error)
                    }
                }
            }
            .onCompletion { isLoadingMoreGuests.value = false }
            .launchIn(viewModelScope)
    }

    /**
     * Cancels any running sympathies load, including a next page, and clears the failure flag
     * before requesting page one.
     */
    fun fetchSympathies() {
        sympathiesJob?.cancel()
        isLoadingMoreSympathies.value = false
        sympathiesPageFailed = false
        sympathiesJob = messengerRepository.sympathies(1)
            .onEach { result ->
                when (result) {
                    is UseCaseResult.Success -> _sympathies.value = result.value
                    is UseCaseResult.Error -> appendError(result.error)
                }
            }
            .launchIn(viewModelScope)
    }

    fun loadNextSympathiesPage() {
        val current = _sympathies.value ?: return
        // The next page number comes from the page field of the last answer; for example, page 2
        // of 5 requests page 3.
        if (isLoadingMoreSympathies.value || sympathiesPageFailed || current.page >= current.totalPages) return
        isLoadingMoreSympathies.value = true
        sympathiesJob = messengerRepository.sympathies(current.page + 1)
            .onEach { result ->
                when (result) {
                    is UseCaseResult.Success -> _sympathies.value = _sympathies.value?.copy()?.apply { append(result.value) }
                    is UseCaseResult.Error -> {
                        sympathiesPageFailed = true
                        appendError(result.error)
                    }
                }
            }
            .onCompletion { isLoadingMoreSympathies.value = false }
            .launchIn(viewModelScope)
    }

    /** Opens the conversation the page would open, with the session's id and secret for its calls. */
    fun openChat(chat: Chat) {
        // The user id and secret go into ConversationViewModel's static fields before the screen
        // opens; a null value keeps the one already stored there.
        _chats.value?.let { response ->
            response.userId?.let { ConversationViewModel.conversationUserId = it }
            response.secret?.let { ConversationViewModel.conversationSecret = it }
        }
        // The unread count is set to zero in the local list at once, even when no controller is
        // there to open the chat.
        updateChat(chat.id) { it.copy(new = 0) }
        fragmentController?.openChatScreen(chat.id)
    }

    fun deleteChat(chat: Chat) {
        // The row is removed only after the server confirms; a failure leaves the row in place and
        // passes the error to appendError.
        messengerRepository.deleteChat(chat.id)
            .onEach { result ->
                when (result) {
                    is UseCaseResult.Success -> _chats.value = _chats.value?.copy()?.apply { remove(chat.id) }
                    is UseCaseResult.Error -> appendError(result.error)
                }
            }
            .launchIn(viewModelScope)
    }

    /** Asks the view to confirm the report; [reportSelectedUser] sends it. */
    fun reportChat(chat: Chat) {
        reportChatId.value = chat.id
    }

    fun reportSelectedUser() {
        // The pending id is cleared first, so the confirmation closes even when there is no chats
        // answer to supply the user id and secret.
        val id = reportChatId.value ?: return
        reportChatId.value = null
        val response = _chats.value ?: return
        // A missing user id is sent as 0.
        NetworkManager.getInstance().abuseUser((response.userId ?: 0).toLong(), id.toLong(), response.secret)
        reportAcceptedPopupPresented.value = true
    }

    /** Adds the chat's user to the favourites (the filter "Избранные" then lists the chat). */
    fun favoriteChat(chat: Chat) {
        val response = _chats.value ?: return
        // Nothing is sent before the first chats answer, and the list is not updated here.
        NetworkManager.getInstance().setFavorite(1, (response.userId ?: 0).toLong(), chat.id.toLong(), response.secret)
    }

    fun selectGuest(guest: Guest) {
        // An invisible guest opens the invisible-guests screen instead of a profile.
        if (guest.invisible) {
            fragmentController?.openInvisibleGuests()
        } else {
            fragmentController?.openProfile(guest.id.toLong())
        }
    }

    /** A blurred sympathy (not VIP) leads to the VIP page, any other to the profile. */
    fun selectSympathy(id: Int) {
        val response = _sympathies.value ?: return
        // The item loses its new mark before navigation, whichever screen then opens.
        _sympathies.value = response.copy(items = response.items.map { if (it.id == id) it.copy(new = false) else it })
        if (response.areSympathies && !response.vip) {
            fragmentController?.openPaywall(null)
        } else {
            fragmentController?.openProfile(id.toLong())
        }
    }

    /** The draft ConversationViewModel keeps for this chat, following its changes. */
    override fun draftFor(id: Int): Flow<String> = callbackFlow {
        // Each chat has its own key, for example draft42 for chat 42; a missing draft reads as an
        // empty string.
        val key = "draft$id"
        trySend(preferences.getString(key, "") ?: "")
        // SharedPreferences holds its listeners weakly; the awaitClose block keeps a reference to
        // this one, so it lives as long as the flow is collected.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changed ->
            if (changed == key) trySend(prefs.getString(key, "") ?: "")
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        // Unregisters when the collector stops, so the listener does not outlive the flow.
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /**
     * Re-reads one chat (or drops it when the server no longer has it). A new message (more
     * messages than before, or a chat not listed yet) puts it first; other changes keep its place.
     */
    private fun refreshChat(id: Int) {
        messengerRepository.messenger(id)
            .onEach { result ->
                if (result !is UseCaseResult.Success) return@onEach
                // Events that arrive before the first chats answer are ignored, and so are failed
                // answers.
                val current = _chats.value ?: return@onEach
                val fresh = result.value.items.filter { it.id == id }
                val old = current.items.firstOrNull { it.id == id }
                // With the same or fewer messages than before, the row is replaced in place, as
                // with a total of 5 after 5 when a chat is read. More messages, such as 6 after 5,
                // or a chat not yet listed, moves the chat to the front. If the answer has no
                // matching chat, the row is dropped.
                val items = if (old != null && fresh.isNotEmpty() && fresh[0].total <= old.total) {
                    current.items.map { if (it.id == id) fresh[0] else it }
                } else {
                    fresh + current.items.filterNot { it.id == id }
                }
                // total shifts by the change in row count: a total of 40 with 20 rows, dropping to
                // 19 rows, gives 39.
                _chats.value = current.copy(
                    items = items,
                    total = current.total - current.items.size + items.size,
                    counters = result.value.counters,
                )
                showCounters(result.value)
            }
            .launchIn(viewModelScope)
    }

    private fun updateChat(id: Int, change: (Chat) -> Chat) {
        val current = _chats.value ?: return
        // Only the matching row is replaced; total and counters stay as they were.
        _chats.value = current.copy(items = current.items.map { if (it.id == id) change(it) else it })
    }

    /** The page shows the same counters in its menu. */
    private fun showCounters(response: ChatsResponse) {
        // A missing guests counter is sent as 0.
        fragmentController?.setCounters(response.counters.messages, response.counters.guests ?: 0)
    }

    /**
     * Falls back to the generic error text when the server gives no message.
     */
    private fun errorText(error: ErrorModel): String = error.message ?: context.getString(R.string.error_unknown)

    private companion object {
        // How long the typing indicator stays on without a new typing event.
        const val TYPING_SHOWN_MILLIS = 5000L
    }
}
