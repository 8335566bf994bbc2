/*
 * Lets callers create a ProfileViewModel from just an int id by forwarding to
 * ProfileViewModel_Factory, which adds the injected dependencies. Both static methods wrap a new
 * adapter in an InstanceFactory and differ only in the declared provider type.
 */
package ru.renvatra.reload.profile;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ProfileViewModelAssistedFactory_Impl implements ProfileViewModelAssistedFactory {
  private final ProfileViewModel_Factory delegateFactory;

  ProfileViewModelAssistedFactory_Impl(ProfileViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ProfileViewModel create(int id) {
    // The id is passed on untouched.
    return delegateFactory.get(id);
  }

  public static Provider<ProfileViewModelAssistedFactory> create(
      ProfileViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ProfileViewModelAssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ProfileViewModelAssistedFactory> createFactoryProvider(
      ProfileViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ProfileViewModelAssistedFactory_Impl(delegateFactory));
  }
}
