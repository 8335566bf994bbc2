/*
 * Builds a ConversationViewModel from six injected dependencies plus a partner id that is known
 * only at call time. Each dependency is held as a provider and resolved on every get. The resolved
 * values and the id then go to newInstance, which calls the view model constructor in a fixed
 * argument order. ConversationViewModelAssistedFactory_Impl forwards its create(id) here.
 */
package ru.renvatra.reload.jetChat;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import ru.renvatra.reload.database.AppDatabase;
import ru.renvatra.reload.networking.EventsService;
import ru.renvatra.reload.networking.repositories.ConversationRepository;
import ru.renvatra.reload.networking.repositories.UserRepository;

public final class ConversationViewModel_Factory {
  /**
   * Providers rather than values: nothing is resolved until get runs, and each get asks every
   * provider again, so their scoping decides whether view models share instances.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<EventsService> eventsServiceProvider;

  public ConversationViewModel_Factory(Provider<AppDatabase> databaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider,
      Provider<EventsService> eventsServiceProvider) {
    this.databaseProvider = databaseProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.contextProvider = contextProvider;
    this.eventsServiceProvider = eventsServiceProvider;
  }

  /**
   * Takes one value from each provider in declaration order and appends partnerId. For example,
   * get(42) builds a view model with partner id 42 and whatever each provider returns at that
   * moment.
   */
  public ConversationViewModel get(int partnerId) {
    return newInstance(databaseProvider.get(), userRepositoryProvider.get(), conversationRepositoryProvider.get(), sharedPreferencesProvider.get(), contextProvider.get(), eventsServiceProvider.get(), partnerId);
  }

  public static ConversationViewModel_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider,
      Provider<EventsService> eventsServiceProvider) {
    return new ConversationViewModel_Factory(databaseProvider, userRepositoryProvider, conversationRepositoryProvider, sharedPreferencesProvider, contextProvider, eventsServiceProvider);
  }

  /**
   * The argument order must match the ConversationViewModel constructor. Both get and any caller
   * that already holds the dependencies go through here.
   */
  public static ConversationViewModel newInstance(AppDatabase database,
      UserRepository userRepository, ConversationRepository conversationRepository,
      SharedPreferences sharedPreferences, Context context, EventsService eventsService,
      int partnerId) {
    return new ConversationViewModel(database, userRepository, conversationRepository, sharedPreferences, context, eventsService, partnerId);
  }
}
