/*
 * Dagger factory that builds a ChatListViewModel from five injected dependencies. Callers wire it
 * through create(), then call get(), which reads each provider once and hands the values to
 * newInstance in constructor order. newInstance can also be called directly with values already in
 * hand.
 */
package ru.renvatra.reload.chats;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.renvatra.reload.database.AppDatabase;
import ru.renvatra.reload.networking.EventsService;
import ru.renvatra.reload.networking.repositories.MessengerRepository;

public final class ChatListViewModel_Factory implements Factory<ChatListViewModel> {
  /**
   * Providers are stored rather than resolved, so no dependency is fetched until get() runs.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<MessengerRepository> messengerRepositoryProvider;

  private final Provider<EventsService> eventsServiceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  public ChatListViewModel_Factory(Provider<AppDatabase> databaseProvider,
      Provider<MessengerRepository> messengerRepositoryProvider,
      Provider<EventsService> eventsServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    this.databaseProvider = databaseProvider;
    this.messengerRepositoryProvider = messengerRepositoryProvider;
    this.eventsServiceProvider = eventsServiceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatListViewModel get() {
    // Every call builds a new ChatListViewModel; whether its dependencies are shared depends on
    // how each provider is scoped.
    return newInstance(
        databaseProvider.get(),
        messengerRepositoryProvider.get(),
        eventsServiceProvider.get(),
        sharedPreferencesProvider.get(),
        contextProvider.get());
  }

  /**
   * Only wraps the given providers; nothing is read from them until get().
   */
  public static ChatListViewModel_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<MessengerRepository> messengerRepositoryProvider,
      Provider<EventsService> eventsServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    return new ChatListViewModel_Factory(databaseProvider, messengerRepositoryProvider, eventsServiceProvider, sharedPreferencesProvider, contextProvider);
  }

  /**
   * Argument order must match the ChatListViewModel constructor, which receives these five values
   * unchanged.
   */
  public static ChatListViewModel newInstance(AppDatabase database,
      MessengerRepository messengerRepository, EventsService eventsService,
      SharedPreferences preferences, Context context) {
    return new ChatListViewModel(database, messengerRepository, eventsService, preferences, context);
  }
}
