/*
 * Sets the assistedFactory field of a ProfileFragment. On each call injectMembers obtains one
 * ProfileViewModelAssistedFactory from the stored provider and passes it to the static setter,
 * which can also be called directly.
 */
package ru.renvatra.reload.profile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<ProfileViewModelAssistedFactory> assistedFactoryProvider;

  public ProfileFragment_MembersInjector(
      Provider<ProfileViewModelAssistedFactory> assistedFactoryProvider) {
    this.assistedFactoryProvider = assistedFactoryProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<ProfileViewModelAssistedFactory> assistedFactoryProvider) {
    return new ProfileFragment_MembersInjector(assistedFactoryProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectAssistedFactory(instance, assistedFactoryProvider.get());
  }

  public static void injectAssistedFactory(ProfileFragment instance,
      ProfileViewModelAssistedFactory assistedFactory) {
    // The value is assigned straight to the field, so the field cannot be private, and repeated
    // injection replaces the previous factory.
    instance.assistedFactory = assistedFactory;
  }
}
