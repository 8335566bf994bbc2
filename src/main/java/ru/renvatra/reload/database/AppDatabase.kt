/*
 * Declares the app's Room database over the Conversation, Message and User tables, and hands out
 * one DAO for each.
 */
package ru.renvatra.reload.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ru.renvatra.reload.jetChat.Conversation
import ru.renvatra.reload.jetChat.Message
import ru.renvatra.reload.models.User

/**
 * Converters are registered so that Room can store column types it has no built-in mapping for.
 */
@Database(entities = [Conversation::class, Message::class, User::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun conversationDao(): ConversationDao
    abstract fun messageDao(): MessageDao
    abstract fun userDao(): UserDao
}
