/*
 * Creates ProfileViewModel objects from five injected dependencies and an id given on each call.
 * The constructor stores the providers, and get reads each provider in field order and hands the
 * values plus id to newInstance. create is a static wrapper around the constructor.
 */
package ru.renvatra.reload.profile;

import android.content.Context;

import coil.ImageLoader;

import javax.inject.Provider;

import ru.renvatra.reload.database.AppDatabase;
import ru.renvatra.reload.networking.SessionProvider;
import ru.renvatra.reload.networking.repositories.UserRepository;

public final class ProfileViewModel_Factory {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<SessionProvider> sessionProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<Context> contextProvider;

  public ProfileViewModel_Factory(Provider<AppDatabase> databaseProvider,
      Provider<SessionProvider> sessionProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<Context> contextProvider) {
    this.databaseProvider = databaseProvider;
    this.sessionProvider = sessionProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.contextProvider = contextProvider;
  }

  public ProfileViewModel get(int id) {
    // Every call reads all five providers afresh. For get(12), the view model receives the
    // database, session provider, repository, image loader and context, then 12.
    return newInstance(databaseProvider.get(), sessionProvider.get(), userRepositoryProvider.get(), imageLoaderProvider.get(), contextProvider.get(), id);
  }

  public static ProfileViewModel_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<SessionProvider> sessionProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<ImageLoader> imageLoaderProvider, Provider<Context> contextProvider) {
    return new ProfileViewModel_Factory(databaseProvider, sessionProvider, userRepositoryProvider, imageLoaderProvider, contextProvider);
  }

  public static ProfileViewModel newInstance(AppDatabase database, SessionProvider sessionProvider,
      UserRepository userRepository, ImageLoader imageLoader, Context context, int id) {
    // This is a positional call: the id comes last, after the five dependencies in the order the
    // fields are declared.
    return new ProfileViewModel(database, sessionProvider, userRepository, imageLoader, context, id);
  }
}
