/*
 * Drives one chat screen for the conversation whose id is injected at creation. It turns the Room
 * conversation row into flows of single fields and pages messages from messageDao, with
 * ChatRemoteMediator filling the database from the server, and adds day headers between them.
 * Sending, resending, favoriting, deleting and blocking all call a repository flow and then write
 * the result to the database inside a transaction, and the paged list and conversation flows show
 * the change from there. Events from EventsService drive the typing indicator, the fetching of new
 * messages and the deleted state. The draft text is kept in SharedPreferences under a key built
 * from the id.
 */
package ru.renvatra.reload.jetChat

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import androidx.room.withTransaction
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.format.TextStyle
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import ru.renvatra.reload.R
import ru.renvatra.reload.chat.photos.models.ChatPhotoModel
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.database.Converters
import ru.renvatra.reload.gifts.Gift
import ru.renvatra.reload.gifts.GiftsContainer
import ru.renvatra.reload.io.NetworkManager
import ru.renvatra.reload.misc.EventBusViewModel
import ru.renvatra.reload.models.ChatModel
import ru.renvatra.reload.networking.EventsService
import ru.renvatra.reload.networking.NewMessageEvent
import ru.renvatra.reload.networking.repositories.ConversationRepository
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.utils.RenvatraFragmentController
import ru.renvatra.reload.utils.extensions.onError
import ru.renvatra.reload.utils.extensions.onSuccess
import ru.renvatra.reload.utils.extensions.RUSSIA
import ru.renvatra.reload.utils.extensions.throttle
import ru.renvatra.reload.utils.extensions.withLatestFrom

/**
 * Built by Hilt assisted injection: the DAO, repository and service parameters come from the
 * graph, while id is passed in through Factory.
 */
@OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class, ExperimentalPagingApi::class)
class ConversationViewModel @AssistedInject constructor(
    private val database: AppDatabase,
    internal val userRepository: UserRepository,
    private val conversationRepository: ConversationRepository,
    private val sharedPreferences: SharedPreferences,
    @ApplicationContext private val context: Context,
    private val eventsService: EventsService,
    @Assisted var id: Int
) : EventBusViewModel() {
    /**
     * These fields are shared by every instance in the process, not per conversation. They are
     * read when sending the typing notice, fetching a full photo and opening the gallery, so they
     * must hold the right values before those calls.
     */
    companion object {
        var conversationUserId: Int = 0
        var conversationSecret: String = ""
    }

    /**
     * Read by the pager debounce and by checkForNewMessages. While true, list updates are applied
     * at once and incoming messages are not counted as unread.
     */
    var scrolledToBottom = false

    /**
     * Can emit null when no row exists, which is why the mappings below either filter nulls or
     * fall back to defaults.
     */
    val conversation = database.conversationDao().conversationFlow(id)

    val conversationExists = conversation.map { it != null }

    val title = conversation.filterNotNull().map { it.title }

    val status = conversation.map { it?.status }

    val avatar = conversation.map { it?.avatar }

    /**
     * Falls back to "F" while the row is missing or has no gender.
     */
    val gender = conversation.map { it?.gender ?: "F" }

    val isFavorite = conversation.map { it?.isFavorite == true }

    val attachmentsAvailable = conversation.map { it?.canSendPicture == true }

    val nick = conversation.filterNotNull().map { it.nick }

    var mode: Flow<ConversationMode> = conversation.filterNotNull().map { it.mode }

    val modeMsg = conversation.filterNotNull().map { it.modeMsg }

    /**
     * The nulls are dropped after mapping, so rows without a read date emit nothing here.
     */
    val readDate = conversation.map { it?.readDate }.filterNotNull()

    /**
     * Set to false when sendMessage or sendPhoto starts and back to true in onCompletion, whether
     * the send succeeded or failed.
     */
    private val _sendButtonEnabled = mutableStateOf(true)
    val sendButtonEnabled: State<Boolean> = _sendButtonEnabled

    internal val _typing = mutableStateOf(false)
    val typing: State<Boolean> = _typing
    private var timerTask: TimerTask? = null

    /**
     * currentInputSelector returns to NONE when the panel closes, but lastInputSelector keeps the
     * last EMOJI or GIFT choice.
     */
    private val _currentInputSelector = mutableStateOf(InputSelector.NONE)
    val currentInputSelector: State<InputSelector> = _currentInputSelector
    var lastInputSelector: MutableState<InputSelector> = mutableStateOf(InputSelector.NONE)

    var isBottomContainerPresented: MutableState<Boolean> = mutableStateOf(false)

    var limitPopupPresented: MutableState<Boolean> = mutableStateOf(false)

    var keyboardHeight: MutableIntState = mutableIntStateOf(0)

    /**
     * A rendezvous channel: send in toggleFavorite suspends until the pipeline in init takes the
     * click, and consumeAsFlow lets that pipeline be its only collector.
     */
    var favoriteClicked = Channel<Unit>()

    var deleteMessage = mutableStateOf<Message?>(null)

    /**
     * unblock emits a random value here, which collectors can take as a signal to refresh.
     */
    var internalUpdate = MutableSharedFlow<Int>()

    private val sendButtonClicked = MutableSharedFlow<Nothing?>()

    private val userIsTypingFlow = MutableSharedFlow<Nothing?>()

    /**
     * Restores the saved draft for this conversation, or an empty string if none was saved.
     */
    var _text = MutableStateFlow(sharedPreferences.getString("draft$id", "") ?: "")
    val text: StateFlow<String> = _text

    internal val messageDao = database.messageDao()

    internal val conversationDao = database.conversationDao()

    /**
     * Serves as the remote mediator of _pager, so it uses the same id and database as the paging
     * source.
     */
    private var mediator = ChatRemoteMediator(id, database, conversationRepository)

    internal val _deleted = mutableStateOf(false)
    val deleted: State<Boolean> = _deleted


    /**
     * Null means the gifts are loading or have not been fetched yet. refreshGifts resets it to
     * null when it starts.
     */
    private val _giftsState = MutableStateFlow<GiftsStatus?>(null)
    val giftsState = _giftsState.asStateFlow()

    /**
     * Holds the dates of incoming messages that arrived while the list was not at the bottom.
     */
    private val _unreadMessageDates = mutableStateOf(setOf<LocalDateTime>())
    val unreadMessageDates: State<Set<LocalDateTime>> = _unreadMessageDates

    /**
     * Each assignment drops the unread dates at or before the new value. For example, with unread
     * dates at two times a and b, where a is earlier, setting latestDateTime to a time between
     * them leaves only b.
     */
    var latestDateTime = LocalDateTime(2222, 1,1,0,0)
        set(value) {
            field = value
            _unreadMessageDates.value = _unreadMessageDates.value.filter { it > latestDateTime }.toSet()
        }

    /**
     * The first load takes 50 rows and later loads take 20 rows, with no placeholders. Rows
     * inserted by sending or by checkForNewMessages reach the list through the Room paging source.
     */
    val _pager = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 50
        ),
        remoteMediator = mediator,
        pagingSourceFactory = { messageDao.pagingSource(id) }
    )
    /**
     * The first PagingData and any emission while scrolledToBottom pass at once. Other emissions
     * wait one second and are dropped if a newer one comes within that time, so three inserts
     * within a second while scrolled up give one update.
     */
    val pager: Flow<PagingData<UiModel>> = _pager.flow.withIndex().debounce {
        if (it.index == 0 || scrolledToBottom) {
            0L
        } else {
            1000L
        }
    }.map { indexedData ->
        val now = Clock.System.now()
        // Today and yesterday are computed once for each emission and passed to formatDate for
        // every header.
        val today = now.toLocalDateTime(TimeZone.currentSystemDefault())
        val yesterday = (now - 1.days).toLocalDateTime(TimeZone.currentSystemDefault())
        // The list is ordered newest first, so before is the newer message. For messages a and b
        // on one day followed by c on an earlier day, the result is a, b, header of that day, c,
        // header of c's day: a header also follows the oldest item, where after is null.
        indexedData.value
            .map<Message, UiModel> { UiModel.MessageItem(it) }
            .insertSeparators { before, after ->
                // a day header between messages of different days
                val newer = before as? UiModel.MessageItem ?: return@insertSeparators null
                val older = after as? UiModel.MessageItem
                if (older == null || older.message.date.date != newer.message.date.date) {
                    UiModel.DateItem(formatDate(newer.message.date, today, yesterday))
                } else {
                    null
                }
            }
    }.cachedIn(scope = viewModelScope)

    private var timer = Timer()

    private val job = SupervisorJob()

    private val scope = CoroutineScope(Dispatchers.Default + job)

    init {
        viewModelScope.launch {
            // collectLatest cancels the pending delay when a new event arrives, so the two seconds
            // count from the latest event.
            eventsService.updateTyping.filter { it == id }.collectLatest {
                _typing.value = true
                // Typing shows for two seconds after the latest event, then clears.
                delay(2000L)
                _typing.value = false
            }
        }

        viewModelScope.launch {
            // The event carries the conversation id as text, so it is compared with the id as a
            // string. The 300 ms debounce turns a burst of events into one fetch.
            eventsService.newMessage.filter {
                it.conversation.contentEquals(
                    other = id.toString()
                )
            }.debounce(300).collect {
                checkForNewMessages(it)
            }
        }

        viewModelScope.launch {
            eventsService.iDeletedUser.collect {
                if (it == id) {
                    _deleted.value = true
                }
            }
        }

        // The draft is saved trimmed, 300 ms after the text stops changing.
        text.debounce(300).onEach {
            sharedPreferences.edit().putString("draft$id", text.value.trim()).apply()
        }.launchIn(viewModelScope)

        // Clicks pass through the project's throttle extension with a 1000 ms window, so rapid
        // clicks do not each send the same text.
        sendButtonClicked.throttle(1000).onEach {
            sendMessage(text.value)
        }.launchIn(viewModelScope)

        // Typing notices go through the same throttle with a 1400 ms window, so each keystroke
        // does not reach the network.
        userIsTypingFlow.throttle(1400).onEach {
            NetworkManager.getInstance().userWriting(conversationUserId.toLong(), id.toLong(), conversationSecret)
        }.launchIn(viewModelScope)

        // Each click is paired with the current favorite flag, and the request asks for the
        // opposite value. flatMapLatest cancels a request still in flight when another click
        // arrives. Only after success is the local flag flipped by toggleFavorite.
        favoriteClicked.consumeAsFlow()
            .withLatestFrom(conversation.map { it?.isFavorite == true }) { _, favorite -> favorite }
            .flatMapLatest { favorite -> userRepository.favorites(id, !favorite) }
            .onSuccess {
                database.withTransaction {
                    conversationDao.toggleFavorite(id)
                }
            }
            .onError { appendError(it) }
            .launchIn(viewModelScope)

        // GiftsContainer.gifts serves as a cache for the whole process, so the network is used
        // only when nothing is cached yet.
        if (GiftsContainer.gifts != null) {
            _giftsState.value = GiftsStatus.Success(GiftsContainer.gifts!!)
        } else {
            refreshGifts()
        }
    }

    /**
     * viewModelScope is cancelled by the framework. This method cancels only the scope and timer
     * that this class creates itself.
     */
    override fun onCleared() {
        scope.coroutineContext.cancelChildren()
        timer.cancel()
    }

    fun stopTimer() {
        timerTask?.cancel()
        timerTask = null
    }

    /**
     * The fetch starts from the date of the last DELIVERED message and asks for up to 20 messages
     * after it. A message counts as mine when its from field equals 1. Every fetched message is
     * inserted in one transaction, which makes the pager re-emit.
     */
    suspend fun checkForNewMessages(message: NewMessageEvent? = null) {
        try {
            val lastDate = messageDao.getLastMessageForChatId(id, Message.UploadStatus.DELIVERED)
            val response = conversationRepository.messagesSinceDate(id, lastDate, 20).response
            val messages = response.items.map {
                Message.newInstance(it.date, id, it.from == 1, it.message)
            }
            database.withTransaction {
                messageDao.insertAll(messages)
            }
            // Messages that arrive while the list is at the bottom count as seen and are never
            // marked unread; the user's own messages are never unread.
            if (!scrolledToBottom) {
                _unreadMessageDates.value = _unreadMessageDates.value + messages.filter { !it.mine }.map { it.date }
            }
        } catch (e: Throwable) {
            // a failed refresh (an ErrorModel among them) keeps the local history as it is
        }
    }

    /**
     * Gives a today or yesterday label by comparing year and day of year. Otherwise it gives the
     * day of the month and the month name in the RUSSIA locale, and adds the year only when it
     * differs from the current year.
     */
    internal fun formatDate(dateTime: LocalDateTime, today: LocalDateTime, yesterday: LocalDateTime): String {
        if (today.dayOfYear == dateTime.date.dayOfYear && today.year == dateTime.date.year) {
            return context.getString(R.string.today)
        }
        if (yesterday.dayOfYear == dateTime.date.dayOfYear && yesterday.year == dateTime.date.year) {
            return context.getString(R.string.yesterday)
        }
        return if (dateTime.date.year == today.year) {
            "${dateTime.date.dayOfMonth} ${dateTime.date.month.getDisplayName(TextStyle.FULL, RUSSIA)}"
        } else {
            "${dateTime.date.dayOfMonth} ${dateTime.date.month.getDisplayName(TextStyle.FULL, RUSSIA)}, ${dateTime.date.year}"
        }
    }

    /**
     * Choosing the panel that is already open falls through to the last branch and closes it, so a
     * second tap on EMOJI sets NONE. lastInputSelector is left as it was in that case.
     */
    fun setInputSelector(selector: InputSelector, changeBottomContainer: Boolean = true) {
        if (selector == InputSelector.EMOJI && currentInputSelector.value != InputSelector.EMOJI) {
            if (changeBottomContainer) {
                isBottomContainerPresented.value = true
            }
            lastInputSelector.value = InputSelector.EMOJI
            _currentInputSelector.value = InputSelector.EMOJI
        } else if (selector == InputSelector.GIFT && currentInputSelector.value != InputSelector.GIFT) {
            if (changeBottomContainer) {
                isBottomContainerPresented.value = true
            }
            lastInputSelector.value = InputSelector.GIFT
            _currentInputSelector.value = InputSelector.GIFT
        } else {
            if (changeBottomContainer) {
                isBottomContainerPresented.value = false
            }
            _currentInputSelector.value = InputSelector.NONE
        }
    }

    /**
     * onStart sets the state to null so the UI can show loading. A success also stores the
     * container in GiftsContainer for later ViewModels.
     */
    fun refreshGifts() {
        conversationRepository.gifts()
            .onStart { _giftsState.value = null }
            .onSuccess { container ->
                GiftsContainer.gifts = container
                _giftsState.value = GiftsStatus.Success(container)
            }
            .onError {
                _giftsState.value = GiftsStatus.Error(it.message ?: "Пожалуйста повторите попытку")
            }
            .launchIn(viewModelScope)
    }

    /**
     * When pictures may not be sent and both of the user's two latest messages are text, the limit
     * popup opens and false is returned. If either of them is a photo, the click is queued. A true
     * result means only that the click was queued, because the send itself runs later after the
     * throttle.
     */
    suspend fun sendButtonClick(): Boolean {
        val canSendPicture = conversation.firstOrNull()?.canSendPicture ?: false
        val lastMessages = messageDao.getTwoMyLastMessagesForChatId(id)
        if (!canSendPicture && lastMessages.orEmpty().filter { it.isTextMessage() }.size >= 2) {
            limitPopupPresented.value = true
            return false
        }
        sendButtonClicked.emit(null)
        return true
    }

    fun sendPhoto(model: ChatPhotoModel) {
        // Encodes the photo id and secret as a text marker. resendMessage rebuilds the same marker
        // from imageIdAndSecret.
        val message = "%%image ${model.id} ${model.secret} %%"
        val messageId = UUID.randomUUID().toString()
        conversationRepository.sendMessage(id, message)
            .onStart {
                _sendButtonEnabled.value = false
                database.withTransaction {
                    insertSentPhoto(messageId, model)
                }
            }
            .onSuccess { response ->
                val isLast = messageDao.getLastMessageForChatId(id, Message.UploadStatus.DELIVERED) == response.prevDate
                database.withTransaction {
                    replaceSentPhoto(messageId, isLast, response)
                }
                if (!isLast) {
                    checkForNewMessages()
                }
            }
            .onError {
                database.withTransaction {
                    markSentPhotoFailed(messageId)
                }
                appendError(it)
            }
            .onCompletion {
                _sendButtonEnabled.value = true
                eventsService.updateMessenger(id)
            }
            .launchIn(viewModelScope)
    }

    /**
     * The input and the saved draft are cleared at once, before the request, so a failed send
     * leaves the text only in the ERROR row that can be tapped to resend.
     */
    private fun sendMessage(message: String) {
        val messageId = UUID.randomUUID().toString()
        _text.value = ""
        sharedPreferences.edit().putString("draft$id", null).apply()
        conversationRepository.sendMessage(id, message)
            .onStart {
                _sendButtonEnabled.value = false
                // The row is inserted optimistically under a random id, so replaceSentMessage and
                // markSentFailed can find it later.
                database.withTransaction {
                    insertSentMessage(messageId, message)
                }
            }
            .onSuccess { response ->
                val isLast = messageDao.getLastMessageForChatId(id, Message.UploadStatus.DELIVERED) == response.prevDate
                database.withTransaction {
                    replaceSentMessage(messageId, isLast, response)
                }
                if (!isLast) {
                    checkForNewMessages()
                }
            }
            .onError {
                database.withTransaction {
                    markSentFailed(messageId)
                }
                appendError(it)
            }
            .onCompletion {
                _sendButtonEnabled.value = true
                eventsService.updateMessenger(id)
            }
            .launchIn(viewModelScope)
    }

    fun currentUserIsTyping() {
        viewModelScope.launch {
            userIsTypingFlow.emit(null)
        }
    }

    fun messageClicked(message: Message) {
        // Tapping a failed message resends it. Tapping a photo opens it full size, or shows an
        // event if its id and secret cannot be read.
        if (message.uploadStatus == Message.UploadStatus.ERROR) {
            resendMessage(message)
        } else if (message.isPhoto()) {
            val imageIdAndSecret = message.imageIdAndSecret
            if (imageIdAndSecret != null) {
                showFullChatPhoto(imageIdAndSecret.first, imageIdAndSecret.second, message.mine)
            } else {
                appendEvent(context.getString(R.string.can_not_open_preview))
            }
        }
    }

    private fun showFullChatPhoto(id: String, photoSecret: String, isMine: Boolean) {
        // FullChatPhotoCallback receives this ViewModel along with the photo data.
        NetworkManager.getInstance().getFullPhotoUrl(conversationUserId.toLong(), conversationSecret, id, photoSecret, FullChatPhotoCallback(id, photoSecret, isMine, this))
    }

    /**
     * Resend reuses the existing row instead of inserting a new one and leaves the send button as
     * it is. A photo without an id and secret is not sent, and an event is shown instead.
     */
    private fun resendMessage(message: Message) {
        val messageText = when (message.isPhoto()) {
            false -> message.message
            true -> {
                val imageIdAndSecret = message.imageIdAndSecret
                if (imageIdAndSecret != null) {
                    "%%image ${imageIdAndSecret.first} ${imageIdAndSecret.second} %%"
                } else {
                    appendEvent(context.getString(R.string.can_not_resend_photo))
                    null
                }
            }
        }
        if (messageText == null) {
            return
        }
        conversationRepository.sendMessage(id, messageText)
            .onStart {
                database.withTransaction {
                    markResendSending(message)
                }
            }
            .onSuccess { response ->
                database.withTransaction {
                    replaceResentMessage(message, response)
                }
            }
            .onError {
                database.withTransaction {
                    markResendFailed(message)
                }
                appendError(it)
            }
            .onCompletion {
                eventsService.updateMessenger(id)
            }
            .launchIn(viewModelScope)
    }

    /**
     * The returned Job completes once the favorite pipeline has taken the click, not when the
     * request finishes.
     */
    fun toggleFavorite(): Job {
        return viewModelScope.launch {
            favoriteClicked.send(Unit)
        }
    }

    /**
     * Local rows are removed only after the server confirms, and _deleted is set first so the UI
     * can react.
     */
    fun delete() {
        conversationRepository.deleteChat(id)
            .onSuccess {
                _deleted.value = true
                conversationDao.deleteById(id)
                messageDao.clearAll(id)
            }
            .onError { appendError(it) }
            .launchIn(viewModelScope)
    }

    /**
     * The message is identified on the server by its date converted through Converters. If the
     * conversion gives null, nothing is sent. On success the local text is replaced with the
     * "<photoDeleted>" marker.
     */
    fun delete(message: Message) {
        val timestamp = Converters().localDateToTimestamp(message.date)
        if (timestamp != null) {
            conversationRepository.deleteMessage(id, timestamp.toInt())
                .onSuccess {
                    messageDao.update(message.id, "<photoDeleted>")
                }
                .onError { appendError(it) }
                .launchIn(viewModelScope)
        }
    }

    fun report() {
        userRepository.reportAbuse(id)
            .onSuccess {
                appendEvent(context.getString(R.string.report_sent))
            }
            .onError { appendError(it) }
            .launchIn(viewModelScope)
    }

    /**
     * The conversation row stays, with mode BLOCKED_BY_ME, while its messages are cleared.
     */
    fun block() {
        userRepository.blockUser(id, true)
            .onSuccess {
                _deleted.value = true
                // The conversation is kept with mode BLOCKED_BY_ME while its messages are cleared.
                conversationDao.update(ConversationMode.BLOCKED_BY_ME, id)
                messageDao.clearAll(id)
            }
            .onError { appendError(it) }
            .launchIn(viewModelScope)
    }

    fun unblock() {
        userRepository.blockUser(id, false)
            .onSuccess {
                // A random value is emitted because the value itself carries no meaning. Each
                // emission serves only as a signal.
                internalUpdate.emit(UUID.randomUUID().hashCode())
            }
            .onError { appendError(it) }
            .launchIn(viewModelScope)
    }

    /**
     * Navigation goes through the RenvatraFragmentController singleton, which takes ids as Long.
     */
    fun sendGift(gift: Gift) {
        RenvatraFragmentController.getInstance().sendGift(id.toLong(), gift.id.toLong())
    }

    fun openPremium(mode: ConversationMode) {
        RenvatraFragmentController.getInstance().openPaywall(id, mode.value)
    }

    fun openGallery() {
        val model = ChatModel(conversationUserId.toLong(), conversationSecret, id.toLong())
        RenvatraFragmentController.getInstance().openChatPhotoScreen(model)
    }

    fun startTimer() {}

    /**
     * Hands the stored id to the assisted factory. modelClass is not checked, so the cast assumes
     * ConversationViewModel is the requested class.
     */
    class Factory(
        private val assistedFactory: ConversationViewModelAssistedFactory,
        private val id: Int
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return assistedFactory.create(id) as T
        }
    }

}
