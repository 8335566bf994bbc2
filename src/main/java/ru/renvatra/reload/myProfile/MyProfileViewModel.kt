package ru.renvatra.reload.myProfile

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import dagger.assisted.AssistedInject
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.EventsService
import ru.renvatra.reload.networking.repositories.ConversationRepository
import ru.renvatra.reload.networking.repositories.UserRepository

class MyProfileViewModel
    /**
     * As an assisted-inject constructor it must be built through an assisted factory; no argument
     * is marked assisted, so all come from the graph.
     */
    @AssistedInject
    constructor(
        private val database: AppDatabase,
        private val userRepository: UserRepository,
        private val conversationRepository: ConversationRepository,
        private val sharedPreferences: SharedPreferences,
        private val eventsService: EventsService
    ) : ViewModel()
