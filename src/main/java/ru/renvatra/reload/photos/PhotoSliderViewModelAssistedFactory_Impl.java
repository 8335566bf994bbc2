/*
 * Adapts PhotoSliderViewModel_Factory to the PhotoSliderViewModelAssistedFactory interface, so
 * callers pass only the photo list and the report flag while the user repository comes from
 * injection. Both static methods wrap a fresh adapter in an InstanceFactory and differ only in the
 * provider type they declare.
 */
package ru.renvatra.reload.photos;

import dagger.internal.InstanceFactory;

import java.util.List;

import javax.inject.Provider;

import ru.renvatra.reload.models.PhotoModel;

public final class PhotoSliderViewModelAssistedFactory_Impl implements PhotoSliderViewModelAssistedFactory {
  private final PhotoSliderViewModel_Factory delegateFactory;

  PhotoSliderViewModelAssistedFactory_Impl(PhotoSliderViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PhotoSliderViewModel create(List<? extends PhotoModel> photoModelList,
      boolean canReport) {
    // Both arguments go through unchanged, and the delegate adds the repository.
    return delegateFactory.get(photoModelList, canReport);
  }

  public static Provider<PhotoSliderViewModelAssistedFactory> create(
      PhotoSliderViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PhotoSliderViewModelAssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<PhotoSliderViewModelAssistedFactory> createFactoryProvider(
      PhotoSliderViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PhotoSliderViewModelAssistedFactory_Impl(delegateFactory));
  }
}
