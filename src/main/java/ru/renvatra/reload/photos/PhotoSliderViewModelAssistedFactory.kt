/*
 * Lets Dagger build a PhotoSliderViewModel with a photo list and a reporting flag passed at call
 * time.
 */
package ru.renvatra.reload.photos

import dagger.assisted.AssistedFactory
import ru.renvatra.reload.models.PhotoModel

@AssistedFactory
interface PhotoSliderViewModelAssistedFactory {
    fun create(
        photoModelList: List<PhotoModel>,
        canReport: Boolean,
    ): PhotoSliderViewModel
}
