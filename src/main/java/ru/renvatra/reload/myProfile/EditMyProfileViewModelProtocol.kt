/*
 * Declares the profile editor's fields as MutableState holders that a composable can read and
 * write in place. An implementation owns them, and save works on whatever values they hold when it
 * is called.
 */
package ru.renvatra.reload.myProfile

import androidx.compose.runtime.MutableState
import kotlinx.datetime.LocalDate

/**
 * The fields of the edit-profile screen; save runs callback once they are kept.
 */
interface EditMyProfileViewModelProtocol {
    /**
     * Only the birthday is nullable, so "no date chosen" is a valid state here.
     */
    val birthday: MutableState<LocalDate?>
    val gender: MutableState<String>
    val country: MutableState<String>
    val region: MutableState<String>
    val city: MutableState<String>
    val searchMan: MutableState<Boolean>
    val searchWoman: MutableState<Boolean>
    val interestFlirting: MutableState<Boolean>
    val interestLoveAndRomance: MutableState<Boolean>
    val interestSeriousRelationship: MutableState<Boolean>
    val interestLiveChat: MutableState<Boolean>
    val interestOthers: MutableState<Boolean>

    fun save(callback: () -> Unit)
}
