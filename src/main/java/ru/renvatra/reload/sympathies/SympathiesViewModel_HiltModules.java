/*
 * Hilt modules that register SympathiesViewModel. BindsModule puts the view model into a
 * multibound map of ViewModel keyed by its class, and KeyModule puts true under the same class key
 * in a boolean map. Both keys use @LazyClassKey.
 */
package ru.renvatra.reload.sympathies;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SympathiesViewModel_HiltModules {
  /**
   * Private, so this holder of nested modules cannot be instantiated.
   */
  private SympathiesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SympathiesViewModel.class)
    public abstract ViewModel binds(SympathiesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SympathiesViewModel.class)
    public static boolean provide() {
      // Only the presence of this entry under the class key matters. The value is always true.
      return true;
    }
  }
}
