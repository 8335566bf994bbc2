/*
 * Turns the assisted-injection interface into calls on ConversationViewModel_Factory. create(id)
 * passes the id straight to that delegate, which fills in every other constructor argument. The
 * static methods wrap one new instance in a Dagger InstanceFactory, so each get on that provider
 * returns the same object.
 */
package ru.renvatra.reload.jetChat;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ConversationViewModelAssistedFactory_Impl implements ConversationViewModelAssistedFactory {
  private final ConversationViewModel_Factory delegateFactory;

  ConversationViewModelAssistedFactory_Impl(ConversationViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ConversationViewModel create(int id) {
    return delegateFactory.get(id);
  }

  public static Provider<ConversationViewModelAssistedFactory> create(
      ConversationViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ConversationViewModelAssistedFactory_Impl(delegateFactory));
  }

  /**
   * Same wiring as the create method above, but typed as Dagger's own Provider interface. Each
   * call builds a separate wrapper and a separate instance.
   */
  public static dagger.internal.Provider<ConversationViewModelAssistedFactory> createFactoryProvider(
      ConversationViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ConversationViewModelAssistedFactory_Impl(delegateFactory));
  }
}
