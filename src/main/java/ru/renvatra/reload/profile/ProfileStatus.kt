/*
 * The outcome of loading a profile: loaded with an ownership flag, failed with an error, or
 * deleted or blocked.
 */
package ru.renvatra.reload.profile

import ru.renvatra.reload.networking.ErrorModel

sealed class ProfileStatus {
    class Success(val profile: Profile, val isMine: Boolean) : ProfileStatus()
    class Error(val error: ErrorModel) : ProfileStatus()

    object DeletedOrBlockedProfile : ProfileStatus()
}
