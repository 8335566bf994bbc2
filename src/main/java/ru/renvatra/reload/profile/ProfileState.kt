/*
 * Holds the immutable state of a profile screen: loading flags, an optional toast, the loaded
 * status, sympathy banner settings and a list of one-off events. Every update returns a new copy
 * rather than changing this one. Events are appended with plus and taken out with minus. The set
 * overloads change the profile's vote status only when the status is Success, and they keep
 * isMine.
 */
package ru.renvatra.reload.profile

import ru.renvatra.reload.networking.ErrorModel

data class ProfileState(val loading: Boolean,
                        val blockLoading: Boolean,
                        val reportLoading: Boolean,
                        val toastMessage: String?,
                        val profileStatus: ProfileStatus?,
                        val sympathyBannerPresented: Boolean,
                        val sympathyBannerType: SympathyBannerType,
                        val events: List<Event> = emptyList()
) {

    operator fun plus(event: Event): ProfileState {
        return copy(events = events + event)
    }

    /**
     * Removes only the first element equal to event. Because Error is a data class, errors with
     * equal ErrorModel values match.
     */
    operator fun minus(event: Event): ProfileState {
        return copy(events = events - event)
    }

    /**
     * Null unless loading succeeded, for example while the status is null, Error or
     * DeletedOrBlockedProfile.
     */
    val profileId: Int?
        get() {
            return when (profileStatus) {
                is ProfileStatus.Success -> {
                    profileStatus.profile.id
                }
                else -> {
                    null
                }
            }
        }

    fun set(voteStatus: VoteStatus): ProfileState {
        return when (profileStatus) {
            is ProfileStatus.Success -> {
                // Success is rebuilt because it is not a data class and has no copy; isMine is
                // carried over unchanged.
                copy(
                    profileStatus = ProfileStatus.Success(
                        profileStatus.profile.copy(voteStatus = voteStatus),
                        profileStatus.isMine
                    )
                )
            }
            else -> {
                this
            }
        }
    }

    fun set(voteStatus: VoteStatus, sympathyBannerType: SympathyBannerType): ProfileState {
        return when (profileStatus) {
            is ProfileStatus.Success -> {
                copy(
                    profileStatus = ProfileStatus.Success(
                        profileStatus.profile.copy(voteStatus = voteStatus),
                        profileStatus.isMine
                    ),
                    sympathyBannerPresented = true,
                    sympathyBannerType = sympathyBannerType
                )
            }
            else -> {
                // The banner is still shown when no profile is loaded; only the vote change is
                // dropped.
                copy(sympathyBannerPresented = true,
                    sympathyBannerType = sympathyBannerType)
            }
        }
    }

    fun set(voteStatus: VoteStatus, toastMessage: String?): ProfileState {
        return when (profileStatus) {
            is ProfileStatus.Success -> {
                copy(
                    toastMessage = toastMessage,
                    profileStatus = ProfileStatus.Success(
                        profileStatus.profile.copy(voteStatus = voteStatus),
                        profileStatus.isMine
                    )
                )
            }
            else -> {
                copy(
                    toastMessage = toastMessage
                )
            }
        }
    }

    /**
     * Changes only the banner type; sympathyBannerPresented keeps its current value.
     */
    fun setBanner(sympathyBannerType: SympathyBannerType): ProfileState {
        return copy(sympathyBannerType = sympathyBannerType)
    }

    /**
     * Events stay in the list until they are removed with minus.
     */
    interface Event {
        data class Error(val error: ErrorModel) : Event
    }

}
