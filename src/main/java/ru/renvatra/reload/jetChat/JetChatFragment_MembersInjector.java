/*
 * Fills the assistedFactory field of a JetChatFragment. injectMembers takes one factory from the
 * stored provider and hands it to injectAssistedFactory, which assigns the field directly, so that
 * field must stay visible from this package. Callers that already hold a factory can call the
 * static method without a provider.
 */
package ru.renvatra.reload.jetChat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JetChatFragment_MembersInjector implements MembersInjector<JetChatFragment> {
  private final Provider<ConversationViewModelAssistedFactory> assistedFactoryProvider;

  public JetChatFragment_MembersInjector(
      Provider<ConversationViewModelAssistedFactory> assistedFactoryProvider) {
    this.assistedFactoryProvider = assistedFactoryProvider;
  }

  public static MembersInjector<JetChatFragment> create(
      Provider<ConversationViewModelAssistedFactory> assistedFactoryProvider) {
    return new JetChatFragment_MembersInjector(assistedFactoryProvider);
  }

  @Override
  public void injectMembers(JetChatFragment instance) {
    injectAssistedFactory(instance, assistedFactoryProvider.get());
  }

  public static void injectAssistedFactory(JetChatFragment instance,
      ConversationViewModelAssistedFactory assistedFactory) {
    instance.assistedFactory = assistedFactory;
  }
}
