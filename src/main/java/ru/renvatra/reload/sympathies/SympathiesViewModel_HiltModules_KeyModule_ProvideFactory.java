/*
 * Factory for KeyModule's boolean entry. create always returns one shared instance, and both get
 * and provide delegate to KeyModule.provide, which returns true.
 */
package ru.renvatra.reload.sympathies;

import dagger.internal.Factory;

public final class SympathiesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SympathiesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SympathiesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The JVM creates INSTANCE on first access to InstanceHolder, which makes this lazy, single,
     * thread-safe construction without locking.
     */
    private static final SympathiesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SympathiesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
