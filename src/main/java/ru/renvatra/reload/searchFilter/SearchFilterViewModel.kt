package ru.renvatra.reload.searchFilter

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import dagger.assisted.AssistedInject
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.EventsService
import ru.renvatra.reload.networking.repositories.ConversationRepository
import ru.renvatra.reload.networking.repositories.UserRepository

class SearchFilterViewModel @AssistedInject constructor(
    private val database: AppDatabase,
    private val userRepository: UserRepository,
    private val conversationRepository: ConversationRepository,
    private val sharedPreferences: SharedPreferences,
    private val eventsService: EventsService
) : ViewModel()
