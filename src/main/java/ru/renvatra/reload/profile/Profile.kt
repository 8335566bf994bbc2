/*
 * Holds one user profile decoded with kotlinx.serialization. Text fields and yes/no flags go
 * through custom serializers, and the input keys meetVote and claimed map to voteStatus and
 * reported. Only reported and blocked are var, so they can change after decoding. The other fields
 * stay fixed once the object is built.
 */
package ru.renvatra.reload.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer
import ru.renvatra.reload.networking.HTMLTextSerializer

/**
 * The title is computed once when the object is built, so a nick of "kit" and an age of 30 give
 * "kit, 30".
 */
@Serializable
data class Profile(
    val id: Int,
    val nick: String,
    @Serializable(HTMLTextSerializer::class) val text: String,
    @Serializable(HTMLTextSerializer::class) val lookForText: String,
    val genderName: String,
    val gender: String,
    val lookForName: String,
    val townName: String,
    val height: String,
    val weight: String,
    val age: Int,

    val props: ProfileDetails,

    @Serializable(BooleanSerializer::class)
    val vip: Boolean,
    val whenWasStatus: Int,
    @Serializable(BooleanSerializer::class)
    val popular: Boolean,

    val photos: List<ProfilePhoto>,

    @SerialName("meetVote") @Serializable(VoteStatusSerializer::class) val voteStatus: VoteStatus,
    @SerialName("claimed") @Serializable(BooleanSerializer::class) var reported: Boolean,
    @Serializable(BooleanSerializer::class) var blocked: Boolean,
) {
    // Kept out of the constructor, so copy/equals/hashCode/toString ignore it
    val title: String = "$nick, $age"
}
