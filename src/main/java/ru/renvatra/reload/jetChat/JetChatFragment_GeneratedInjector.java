/*
 * Declares the one method a component uses to fill the injected fields of a JetChatFragment.
 */
package ru.renvatra.reload.jetChat;

public interface JetChatFragment_GeneratedInjector {
  void injectJetChatFragment(JetChatFragment jetChatFragment);
}
