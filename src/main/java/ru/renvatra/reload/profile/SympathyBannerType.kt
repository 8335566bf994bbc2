package ru.renvatra.reload.profile

/**
 * What the sympathy banner shows after a vote: a mutual match, a sympathy limit (with or without a
 * way around it), or the request to add a photo first.
 */
sealed class SympathyBannerType {
    object PhotoRequired : SympathyBannerType()

    sealed class PhotoContaining(open val profile: SympathyResponse.MatchProfile) : SympathyBannerType() {
        class Match(override val profile: SympathyResponse.MatchProfile) : PhotoContaining(profile)
        class Limit(override val profile: SympathyResponse.MatchProfile) : PhotoContaining(profile)
        class AbsLimit(override val profile: SympathyResponse.MatchProfile) : PhotoContaining(profile)
    }
}
