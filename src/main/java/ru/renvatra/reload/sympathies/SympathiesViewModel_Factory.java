/*
 * A Dagger factory that builds SympathiesViewModel from four providers, one for each constructor
 * dependency. get asks every provider for a value and passes them to newInstance, so each call
 * builds a new view model. create wraps a set of providers in a factory, and newInstance is the
 * plain constructor call for callers that already hold the dependencies.
 */
package ru.renvatra.reload.sympathies;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.renvatra.reload.database.AppDatabase;
import ru.renvatra.reload.networking.EventsService;
import ru.renvatra.reload.networking.repositories.SearchRepository;

public final class SympathiesViewModel_Factory implements Factory<SympathiesViewModel> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<EventsService> eventsServiceProvider;

  public SympathiesViewModel_Factory(Provider<AppDatabase> databaseProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventsService> eventsServiceProvider) {
    this.databaseProvider = databaseProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.eventsServiceProvider = eventsServiceProvider;
  }

  @Override
  public SympathiesViewModel get() {
    // Providers are asked in constructor order: database, search repository, shared preferences,
    // events service. This must match the parameter order in newInstance.
    return newInstance(databaseProvider.get(), searchRepositoryProvider.get(), sharedPreferencesProvider.get(), eventsServiceProvider.get());
  }

  /**
   * Static entry point that generated components use in place of the constructor. It only stores
   * the providers, and no dependency is fetched until get runs.
   */
  public static SympathiesViewModel_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventsService> eventsServiceProvider) {
    return new SympathiesViewModel_Factory(databaseProvider, searchRepositoryProvider, sharedPreferencesProvider, eventsServiceProvider);
  }

  public static SympathiesViewModel newInstance(AppDatabase database,
      SearchRepository searchRepository, SharedPreferences sharedPreferences,
      EventsService eventsService) {
    // The argument order here must follow the SympathiesViewModel constructor, because the four
    // types are passed by position.
    return new SympathiesViewModel(database, searchRepository, sharedPreferences, eventsService);
  }
}
