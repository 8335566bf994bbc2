/*
 * Creates MultiProfileViewModel objects from five injected dependencies plus two values supplied
 * on each call. The constructor only stores the five providers. get then asks each provider for a
 * value in field order and forwards the values, along with ids and id, to newInstance. create is a
 * static shortcut for the constructor.
 */
package ru.renvatra.reload.profile;

import android.content.Context;

import coil.ImageLoader;

import java.util.List;

import javax.inject.Provider;

import ru.renvatra.reload.database.AppDatabase;
import ru.renvatra.reload.networking.SessionProvider;
import ru.renvatra.reload.networking.repositories.UserRepository;

public final class MultiProfileViewModel_Factory {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<SessionProvider> sessionProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<Context> contextProvider;

  public MultiProfileViewModel_Factory(Provider<AppDatabase> databaseProvider,
      Provider<SessionProvider> sessionProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<Context> contextProvider) {
    this.databaseProvider = databaseProvider;
    this.sessionProvider = sessionProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.contextProvider = contextProvider;
  }

  public MultiProfileViewModel get(List<Integer> ids, int id) {
    // The providers are read on every call, so each view model gets whatever its provider yields
    // at that moment. For example, get(List.of(4, 9), 9) passes the five values, then [4, 9], then
    // 9.
    return newInstance(databaseProvider.get(), sessionProvider.get(), userRepositoryProvider.get(), imageLoaderProvider.get(), contextProvider.get(), ids, id);
  }

  public static MultiProfileViewModel_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<SessionProvider> sessionProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<ImageLoader> imageLoaderProvider, Provider<Context> contextProvider) {
    return new MultiProfileViewModel_Factory(databaseProvider, sessionProvider, userRepositoryProvider, imageLoaderProvider, contextProvider);
  }

  public static MultiProfileViewModel newInstance(AppDatabase database,
      SessionProvider sessionProvider, UserRepository userRepository, ImageLoader imageLoader,
      Context context, List<Integer> ids, int id) {
    // Arguments reach the constructor in this exact positional order, with the two runtime values
    // last.
    return new MultiProfileViewModel(database, sessionProvider, userRepository, imageLoader, context, ids, id);
  }
}
