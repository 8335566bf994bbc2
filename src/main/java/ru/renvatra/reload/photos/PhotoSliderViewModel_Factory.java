/*
 * Builds PhotoSliderViewModel instances by joining an injected UserRepository with the photo list
 * and canReport flag given on each call. get fetches the repository from its provider every time
 * and then defers to newInstance, which runs the constructor and can be called without a factory.
 */
package ru.renvatra.reload.photos;

import java.util.List;

import javax.inject.Provider;

import ru.renvatra.reload.models.PhotoModel;
import ru.renvatra.reload.networking.repositories.UserRepository;

public final class PhotoSliderViewModel_Factory {
  private final Provider<UserRepository> userRepositoryProvider;

  public PhotoSliderViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public PhotoSliderViewModel get(List<? extends PhotoModel> photoModelList, boolean canReport) {
    // Each view model costs one provider call, and whether repositories are shared depends on how
    // that provider is bound.
    return newInstance(userRepositoryProvider.get(), photoModelList, canReport);
  }

  public static PhotoSliderViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new PhotoSliderViewModel_Factory(userRepositoryProvider);
  }

  public static PhotoSliderViewModel newInstance(UserRepository userRepository,
      List<? extends PhotoModel> photoModelList, boolean canReport) {
    return new PhotoSliderViewModel(userRepository, photoModelList, canReport);
  }
}
