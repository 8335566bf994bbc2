/*
 * Enum of the app's navigation destinations, each carrying the route string used to identify the
 * screen; ComposeMainViewModel reads Search's route as its start screen.
 */
package ru.renvatra.reload

enum class AppPath(val route: String) {
    Intro("Intro"),
    Settings("Settings"),
    /**
     * For most Settings entries the route is not the enum name: "Settings" is joined to the rest
     * with its first letter lowercased, e.g. SettingsChangeEmail maps to "SettingschangeEmail".
     */
    SettingsProfile("Settingsprofile"),
    SettingsChangeEmail("SettingschangeEmail"),
    SettingsChangePassword("SettingschangePassword"),
    SettingsVip("Settingsvip"),
    SettingsInvisible("Settingsinvisible"),
    SettingsMailing("Settingsmailing"),
    SettingsNotifications("Settingsnotifications"),
    SettingsWantMeet("SettingswantMeet"),
    SettingsBuyCoins("SettingsbuyCoins"),
    SettingsPaymentDetails("SettingspaymentDetails"),
    SettingsOthers("Settingsothers"),
    SettingsSupport("Settingssupport"),
    MyProfile("MyProfile"),
    EditMyProfile("EditMyProfile"),
    MyPhotos("MyPhotos"),
    Search("Search"),
    SearchFilter("SearchFilter"),
    MultiProfile("MultiProfile"),
    Chats("Chats"),
    Chat("Chat"),
    Profile("Profile"),
    Subscriptions("Subscriptions"),
    Gifts("Gifts"),
    GiftCarousel("GiftCarousel"),
    Coins("Coins"),
}
