/*
 * Lays out the my-profile page from a MyProfile held in a MutableState. The state is read once per
 * composition, so any write to profileState recomposes the whole column. Each clickable part gets
 * a fresh action object built from the one NavController, and profileGroup leaves out a missing
 * detail group.
 */
package ru.renvatra.reload.myProfile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import ru.renvatra.reload.profile.ProfileDetailsGroup

/**
 * The my-profile page: the main photo and nick, then the sections, each with its "Change" link:
 * the text and the detail groups open the profile editor, the photos open my photos.
 */
@Composable
internal fun MyProfileScreenItem(
    viewModel: MyProfileViewModelProtocol,
    profileState: MutableState<MyProfile>,
    navController: NavController,
) {
    // Reading .value here subscribes this composable, so a new value written to profileState
    // redraws the page.
    val profile = profileState.value
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The avatar is the photo flagged main; when no photo is flagged, the model is null and
        // AsyncImage has no image to load. Example: photos [main=false, main=true] show the second
        // one's medium image.
        AsyncImage(
            model = profile.photos.firstOrNull { it.main }?.medium,
            contentDescription = "avatar",
            imageLoader = viewModel.getImageLoader(),
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .padding(16.dp)
                .size(120.dp)
                .clip(CircleShape)
                .clickable(onClick = OpenMyPhotosAction(navController)),
        )
        Text(text = profile.nick, fontWeight = FontWeight.Bold, fontSize = 20.sp)

        MyProfileSectionHeader("About me", EditMyProfileAction(navController))
        MyProfileItem(title = profile.nick, value = profile.text)

        // Each group is nullable and profileGroup draws nothing for a null one, so the page shows
        // only the groups the profile has, in the order main, status, appearance.
        profileGroup(profile.props.main, EditMyProfileAction(navController))
        profileGroup(profile.props.status, EditMyProfileAction(navController))
        profileGroup(profile.props.appearance, EditMyProfileAction(navController))

        MyProfileSectionHeader("My photos", OpenMyPhotosAction(navController))
        // Only the photo count is shown here; for example, three photos give "3".
        MyProfileItem(title = "Photos", value = profile.photos.size.toString())
    }
}

@Composable
private fun profileGroup(group: ProfileDetailsGroup?, onChange: () -> Unit) {
    // The early return keeps a null group from emitting a header with no rows under it.
    group ?: return
    MyProfileSectionHeader(group.title, onChange)
    group.props.forEach { MyProfileItem(title = it.title, value = it.value) }
}
