/*
 * Exposes MultiProfileViewModel_Factory through the MultiProfileViewModelAssistedFactory
 * interface, so callers supply only the id list and the single id. Each static method builds a new
 * adapter and wraps it in an InstanceFactory, whose provider returns that same adapter every time.
 */
package ru.renvatra.reload.profile;

import dagger.internal.InstanceFactory;

import java.util.List;

import javax.inject.Provider;

public final class MultiProfileViewModelAssistedFactory_Impl implements MultiProfileViewModelAssistedFactory {
  private final MultiProfileViewModel_Factory delegateFactory;

  MultiProfileViewModelAssistedFactory_Impl(MultiProfileViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MultiProfileViewModel create(List<Integer> ids, int id) {
    // Argument order is kept as given: ids first, then id.
    return delegateFactory.get(ids, id);
  }

  public static Provider<MultiProfileViewModelAssistedFactory> create(
      MultiProfileViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new MultiProfileViewModelAssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<MultiProfileViewModelAssistedFactory> createFactoryProvider(
      MultiProfileViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new MultiProfileViewModelAssistedFactory_Impl(delegateFactory));
  }
}
