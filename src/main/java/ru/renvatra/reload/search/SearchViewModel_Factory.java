/*
 * Builds SearchViewModel instances from four injected providers: a database, a search repository,
 * shared preferences and an events service. The constructor or the static create method only
 * stores the providers. Each get call then asks every provider for a value and passes them to
 * newInstance, which calls the view model constructor directly.
 */
package ru.renvatra.reload.search;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.renvatra.reload.database.AppDatabase;
import ru.renvatra.reload.networking.EventsService;
import ru.renvatra.reload.networking.repositories.SearchRepository;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  /**
   * Stored as providers rather than values, so the dependencies are fetched when get is called,
   * not when the factory is built.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<EventsService> eventsServiceProvider;

  public SearchViewModel_Factory(Provider<AppDatabase> databaseProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventsService> eventsServiceProvider) {
    this.databaseProvider = databaseProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.eventsServiceProvider = eventsServiceProvider;
  }

  @Override
  public SearchViewModel get() {
    // Providers are queried in constructor-parameter order, so if one throws, the later ones are
    // never asked and no view model is created.
    return newInstance(databaseProvider.get(), searchRepositoryProvider.get(), sharedPreferencesProvider.get(), eventsServiceProvider.get());
  }

  /**
   * Static equivalent of the constructor; it returns a new factory on each call.
   */
  public static SearchViewModel_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventsService> eventsServiceProvider) {
    return new SearchViewModel_Factory(databaseProvider, searchRepositoryProvider, sharedPreferencesProvider, eventsServiceProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build the view model without going
   * through providers.
   */
  public static SearchViewModel newInstance(AppDatabase database, SearchRepository searchRepository,
      SharedPreferences sharedPreferences, EventsService eventsService) {
    return new SearchViewModel(database, searchRepository, sharedPreferences, eventsService);
  }
}
