/*
 * Builds SettingsViewModel instances from five providers: database, user repository, conversation
 * repository, shared preferences and events service. Either the constructor or create stores the
 * providers. get pulls one value from each provider and hands them to newInstance, which calls the
 * SettingsViewModel constructor. The factory keeps no state beyond the providers, so repeated get
 * calls create separate view models from whatever the providers return at that moment.
 */
package ru.renvatra.reload.settings;

import android.content.SharedPreferences;

import javax.inject.Provider;

import ru.renvatra.reload.database.AppDatabase;
import ru.renvatra.reload.networking.EventsService;
import ru.renvatra.reload.networking.repositories.ConversationRepository;
import ru.renvatra.reload.networking.repositories.UserRepository;

public final class SettingsViewModel_Factory {
  /**
   * Providers rather than resolved objects, so resolution is deferred to each get call.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<EventsService> eventsServiceProvider;

  public SettingsViewModel_Factory(Provider<AppDatabase> databaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventsService> eventsServiceProvider) {
    this.databaseProvider = databaseProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.eventsServiceProvider = eventsServiceProvider;
  }

  public SettingsViewModel get() {
    // Resolves the providers in declaration order; an exception from any of them propagates and no
    // view model is built.
    return newInstance(databaseProvider.get(), userRepositoryProvider.get(), conversationRepositoryProvider.get(), sharedPreferencesProvider.get(), eventsServiceProvider.get());
  }

  /**
   * Static counterpart of the constructor; the argument order must match the constructor's.
   */
  public static SettingsViewModel_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventsService> eventsServiceProvider) {
    return new SettingsViewModel_Factory(databaseProvider, userRepositoryProvider, conversationRepositoryProvider, sharedPreferencesProvider, eventsServiceProvider);
  }

  /**
   * Direct construction path for callers that already hold all five dependencies.
   */
  public static SettingsViewModel newInstance(AppDatabase database, UserRepository userRepository,
      ConversationRepository conversationRepository, SharedPreferences sharedPreferences,
      EventsService eventsService) {
    return new SettingsViewModel(database, userRepository, conversationRepository, sharedPreferences, eventsService);
  }
}
