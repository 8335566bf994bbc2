/*
 * Injects a MultiProfileFragment's assistedFactory field. On each call injectMembers takes one
 * MultiProfileViewModelAssistedFactory from the stored provider and passes it to the static
 * setter, which can also be used on its own with an existing factory.
 */
package ru.renvatra.reload.profile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultiProfileFragment_MembersInjector implements MembersInjector<MultiProfileFragment> {
  private final Provider<MultiProfileViewModelAssistedFactory> assistedFactoryProvider;

  public MultiProfileFragment_MembersInjector(
      Provider<MultiProfileViewModelAssistedFactory> assistedFactoryProvider) {
    this.assistedFactoryProvider = assistedFactoryProvider;
  }

  public static MembersInjector<MultiProfileFragment> create(
      Provider<MultiProfileViewModelAssistedFactory> assistedFactoryProvider) {
    return new MultiProfileFragment_MembersInjector(assistedFactoryProvider);
  }

  @Override
  public void injectMembers(MultiProfileFragment instance) {
    injectAssistedFactory(instance, assistedFactoryProvider.get());
  }

  public static void injectAssistedFactory(MultiProfileFragment instance,
      MultiProfileViewModelAssistedFactory assistedFactory) {
    // Direct assignment, so the field needs package access, and any earlier value is replaced.
    instance.assistedFactory = assistedFactory;
  }
}
