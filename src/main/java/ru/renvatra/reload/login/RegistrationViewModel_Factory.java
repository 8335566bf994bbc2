/*
 * Supplies RegistrationViewModel instances. The factory stores providers for the database, the
 * user repository and the session provider, resolves all three on every get, and passes them to
 * newInstance in the order the view model constructor expects. Each get returns a new view model;
 * whether the dependencies are shared depends on how their providers are scoped.
 */
package ru.renvatra.reload.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.renvatra.reload.database.AppDatabase;
import ru.renvatra.reload.networking.SessionProvider;
import ru.renvatra.reload.networking.repositories.UserRepository;

public final class RegistrationViewModel_Factory implements Factory<RegistrationViewModel> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionProvider> sessionProvider;

  public RegistrationViewModel_Factory(Provider<AppDatabase> databaseProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<SessionProvider> sessionProvider) {
    this.databaseProvider = databaseProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public RegistrationViewModel get() {
    // Providers are read in database, repository, session order, matching the parameters of
    // newInstance.
    return newInstance(databaseProvider.get(), userRepositoryProvider.get(), sessionProvider.get());
  }

  public static RegistrationViewModel_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<SessionProvider> sessionProvider) {
    return new RegistrationViewModel_Factory(databaseProvider, userRepositoryProvider, sessionProvider);
  }

  public static RegistrationViewModel newInstance(AppDatabase database,
      UserRepository userRepository, SessionProvider sessionProvider) {
    return new RegistrationViewModel(database, userRepository, sessionProvider);
  }
}
