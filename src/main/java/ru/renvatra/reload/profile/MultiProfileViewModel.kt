/*
 * Shows one profile at a time from a fixed list of ids, on top of ProfileViewModel. The
 * constructor finds where the opened id sits in the list. The arrow flags are read from that
 * position. Each step writes the new id before calling requestProfile, so the reload uses the new
 * profile. Factory passes ids and the starting id through the assisted factory.
 */
package ru.renvatra.reload.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import coil.ImageLoader
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.networking.SessionProvider
import ru.renvatra.reload.networking.repositories.UserRepository
import ru.renvatra.reload.utils.RenvatraFragmentController

class MultiProfileViewModel @AssistedInject constructor(
    database: AppDatabase,
    sessionProvider: SessionProvider,
    userRepository: UserRepository,
    imageLoader: ImageLoader,
    @ApplicationContext private val context: Context,
    @Assisted val ids: List<Int>,
    @Assisted
    override var id: Int
) :
    ProfileViewModel(
        database,
        sessionProvider,
        userRepository,
        imageLoader,
        context,
        id
    ) {
    var index = 0

    override val showGift: Boolean = true

    init {
        // Start at the position of the opened profile if it is in the list
        val index = ids.indexOfFirst { it == this.id }
        // If the id is not in the list, index stays 0 even though id is not ids[0].
        if (index != -1) this.index = index
    }

    override val shouldShowBackArrow: Boolean
        get() = index > 0

    /**
     * For example, with three ids and index 2, this gives 2 < 2, so it is false.
     */
    override val shouldShowForwardArrow: Boolean
        get() = index < ids.size - 1

    override fun toPreviousProfile() {
        if (index <= 0) return
        index--
        id = ids[index]
        this.requestProfile()
    }

    override fun toNextProfile() {
        // With an empty list, indices.last is -1, so this returns at once.
        if (index + 1 > ids.indices.last) return
        index++
        id = ids[index]
        this.requestProfile()
    }

    override fun sendGiftFromProfile() {
        // Passes the list as well as the current id, so the gift screen sees every profile.
        RenvatraFragmentController.getInstance().openGiftFromProfile(id, ids.toIntArray())
    }

    class Factory(
        private val assistedFactory: MultiProfileViewModelAssistedFactory,
        private val ids: List<Int>,
        private val id: Int
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // modelClass is ignored, and the unchecked cast assumes this factory only builds
            // MultiProfileViewModel.
            return assistedFactory.create(ids, id) as T
        }
    }
}
