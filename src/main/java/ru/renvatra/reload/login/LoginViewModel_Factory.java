/*
 * Supplies LoginViewModel instances to Dagger. Each get reads a UserRepository and a
 * SessionProvider from their providers and passes them to newInstance, which calls the
 * constructor. Every get builds a new view model, and create does the same wiring as the public
 * constructor.
 */
package ru.renvatra.reload.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.renvatra.reload.networking.SessionProvider;
import ru.renvatra.reload.networking.repositories.UserRepository;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionProvider> sessionProvider;

  public LoginViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<SessionProvider> sessionProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(userRepositoryProvider.get(), sessionProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<SessionProvider> sessionProvider) {
    return new LoginViewModel_Factory(userRepositoryProvider, sessionProvider);
  }

  /**
   * Direct construction path for callers that already hold both dependencies; the argument order
   * follows the LoginViewModel constructor.
   */
  public static LoginViewModel newInstance(UserRepository userRepository,
      SessionProvider sessionProvider) {
    return new LoginViewModel(userRepository, sessionProvider);
  }
}
