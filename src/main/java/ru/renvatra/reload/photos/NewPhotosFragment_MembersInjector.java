/*
 * Fills the assistedFactory field of a NewPhotosFragment through Dagger. injectMembers pulls one
 * factory from the stored provider on each call and hands it to the static setter, which callers
 * may also use directly with a factory they already hold.
 */
package ru.renvatra.reload.photos;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewPhotosFragment_MembersInjector implements MembersInjector<NewPhotosFragment> {
  private final Provider<PhotoSliderViewModelAssistedFactory> assistedFactoryProvider;

  public NewPhotosFragment_MembersInjector(
      Provider<PhotoSliderViewModelAssistedFactory> assistedFactoryProvider) {
    this.assistedFactoryProvider = assistedFactoryProvider;
  }

  public static MembersInjector<NewPhotosFragment> create(
      Provider<PhotoSliderViewModelAssistedFactory> assistedFactoryProvider) {
    return new NewPhotosFragment_MembersInjector(assistedFactoryProvider);
  }

  @Override
  public void injectMembers(NewPhotosFragment instance) {
    injectAssistedFactory(instance, assistedFactoryProvider.get());
  }

  public static void injectAssistedFactory(NewPhotosFragment instance,
      PhotoSliderViewModelAssistedFactory assistedFactory) {
    // This is a plain field write, so the fragment's assistedFactory cannot be private, and any
    // earlier value is overwritten.
    instance.assistedFactory = assistedFactory;
  }
}
