/*
 * Builds SearchFilterViewModel instances from five providers: database, user repository,
 * conversation repository, shared preferences and events service. The constructor or create stores
 * the providers. Each get call asks all five for a value and forwards them to newInstance, which
 * invokes the view model constructor. The argument order in get, newInstance and the view model
 * constructor must match, because two of the dependency types are repositories that sit next to
 * each other in the parameter list.
 */
package ru.renvatra.reload.searchFilter;

import android.content.SharedPreferences;

import javax.inject.Provider;

import ru.renvatra.reload.database.AppDatabase;
import ru.renvatra.reload.networking.EventsService;
import ru.renvatra.reload.networking.repositories.ConversationRepository;
import ru.renvatra.reload.networking.repositories.UserRepository;

public final class SearchFilterViewModel_Factory {
  /**
   * Every dependency is kept as a provider, so nothing is resolved until get runs.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<EventsService> eventsServiceProvider;

  public SearchFilterViewModel_Factory(Provider<AppDatabase> databaseProvider,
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

  public SearchFilterViewModel get() {
    // Each call resolves all five providers in declaration order and returns a separate view model
    // instance.
    return newInstance(databaseProvider.get(), userRepositoryProvider.get(), conversationRepositoryProvider.get(), sharedPreferencesProvider.get(), eventsServiceProvider.get());
  }

  /**
   * Static shortcut for the constructor that keeps the same five-provider parameter order.
   */
  public static SearchFilterViewModel_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventsService> eventsServiceProvider) {
    return new SearchFilterViewModel_Factory(databaseProvider, userRepositoryProvider, conversationRepositoryProvider, sharedPreferencesProvider, eventsServiceProvider);
  }

  /**
   * Used by get, and usable on its own when the five dependencies are already resolved.
   */
  public static SearchFilterViewModel newInstance(AppDatabase database,
      UserRepository userRepository, ConversationRepository conversationRepository,
      SharedPreferences sharedPreferences, EventsService eventsService) {
    return new SearchFilterViewModel(database, userRepository, conversationRepository, sharedPreferences, eventsService);
  }
}
