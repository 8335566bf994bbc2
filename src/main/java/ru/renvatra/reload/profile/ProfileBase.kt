package ru.renvatra.reload.profile

/**
 * The profile a screen shows; the multi-profile view model moves it through its id list.
 */
interface ProfileBase {
    var id: Int
}
