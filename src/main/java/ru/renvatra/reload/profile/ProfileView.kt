/*
 * Renders a user profile screen from a view model's state flow, plus the shimmer placeholder and
 * the title/value row used for profile parameters. ProfileContent collects viewModel.state, shows
 * confirm popups for reporting and blocking that call the view model and then close, turns error
 * events and toast messages into Android toasts, and picks the scaffold body from profileStatus. A
 * sympathy banner can slide in over the screen, and each of its actions closes the banner through
 * the view model before going anywhere. The view model owns all profile data; this code only reads
 * its state and sends calls back to it.
 */
package ru.renvatra.reload.profile

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import ru.renvatra.reload.R
import ru.renvatra.reload.jetChat.CenterAlignedJetchatAppBar
import ru.renvatra.reload.jetChat.ConfirmPopup
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.grey3
import ru.renvatra.reload.ui.theme.grey8
import ru.renvatra.reload.ui.theme.grey9
import ru.renvatra.reload.utils.RenvatraFragmentController

/**
 * Entry composable for the profile screen; every navigation callback defaults to a no-op.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileContent(
  viewModel: ProfileViewModel,
  onNavIconPressed: () -> Unit = { },
  navigateToPhotos: () -> Unit = { },
  navigateToConversation: (Int) -> Unit = { },
) {
  // Kept as a State object and passed whole to profileTitle and profileItems, so they read the
  // latest value rather than a snapshot.
  val state = viewModel.state.collectAsState()
  val context = LocalContext.current
  // The flag lives in remember, so it survives recomposition but resets if the composable leaves
  // composition.
  val reportPopupShown = remember { mutableStateOf(false) }
  // The popup exists only while the flag is true, and both confirm and dismiss set it back to
  // false.
  if (reportPopupShown.value) {
    ConfirmPopup(
      title = stringResource(R.string.abuseUser),
      onConfirm = {
        viewModel.report()
        reportPopupShown.value = false
      },
      onDismiss = {
        reportPopupShown.value = false
      }
    )
  }
  // Same pattern as the report popup, but confirming calls block instead of report.
  val blockPopupShown = remember { mutableStateOf(false) }
  if (blockPopupShown.value) {
    ConfirmPopup(
      title = stringResource(R.string.block_user_dialog_title),
      onConfirm = {
        viewModel.block()
        blockPopupShown.value = false
      },
      onDismiss = {
        blockPopupShown.value = false
      }
    )
  }
  // The effect is keyed on the events list, so it reruns whenever that list changes; only the
  // first event is handled per run.
  LaunchedEffect(state.value.events) {
    state.value.events.firstOrNull()?.let { event ->
      if (event is ProfileState.Event.Error) Toast.makeText(context, event.error.message ?: context.getString(R.string.error_unknown), Toast.LENGTH_LONG).show()
      // Every event, error or not, is handed back to the view model once handled, so it is not
      // processed again on recomposition.
      viewModel.consumeEvent(event)
    }
  }
  // A new toast message (e.g. "report sent") is shown once when it changes.
  LaunchedEffect(state.value.toastMessage) {
    // A null message shows nothing, and setting the same text twice in a row does not relaunch the
    // effect.
    state.value.toastMessage?.let { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
  }
  Scaffold(
    topBar = {
      CenterAlignedJetchatAppBar(
        onNavIconPressed = onNavIconPressed,
        title = { profileTitle(state) }
      )
    },
  ) { innerPadding ->
    if (state.value.loading)
      // There is no else here, so the status branch below is still composed while loading and both
      // can appear together.
      LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = innerPadding,
        verticalArrangement = Arrangement.spacedBy(15.dp),
        content = loadingItems
      )
    // Any status not matched below, such as one still pending, renders no body.
    when (val profileStatus = state.value.profileStatus) {
      is ProfileStatus.Success -> {
        val profile = profileStatus.profile
        // The popup flags go into the items so profile rows can open the report and block
        // confirmations.
        LazyColumn(
          modifier = Modifier.fillMaxSize(),
          contentPadding = innerPadding,
          verticalArrangement = Arrangement.spacedBy(15.dp),
          content = profileItems(
            viewModel = viewModel,
            profile = profile,
            profileStatus = profileStatus,
            navigateToPhotos = navigateToPhotos,
            navigateToConversation = navigateToConversation,
            state = state,
            reportPopupShown = reportPopupShown,
            blockPopupShown = blockPopupShown,
          )
        )
      }
      is ProfileStatus.Error -> AnimatedVisibility(visible = true) {
        profileErrorContent(innerPadding, profileStatus, viewModel)
      }
      is ProfileStatus.DeletedOrBlockedProfile -> Column(
        modifier = Modifier
          .fillMaxSize()
          .padding(innerPadding)
          .padding(top = 75.dp),
        verticalArrangement = Arrangement.spacedBy(19.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        // Empty content description, so accessibility services get no label for this image.
        Image(
          painter = painterResource(id = R.drawable.profile_deleted_or_blocked),
          contentDescription = "",
          modifier = Modifier
        )
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.CenterVertically
        ) {
          // Alpha 0 hides an arrow while keeping its 52 dp slot, so the row layout stays the same
          // whichever arrows are shown.
          Image(
            painter = painterResource(id = R.drawable.keyboard_arrow_left_outline),
            contentDescription = null,
            modifier = Modifier
              .alpha(if (viewModel.shouldShowBackArrow) 1f else 0f)
              .size(52.dp)
              .clickable { viewModel.toPreviousProfile() }
          )
          Image(
            painter = painterResource(id = R.drawable.keyboard_arrow_right_outline),
            contentDescription = null,
            modifier = Modifier
              .alpha(if (viewModel.shouldShowForwardArrow) 1f else 0f)
              .size(52.dp)
              .clickable { viewModel.toNextProfile() }
          )
        }
      }
      else -> Unit
    }
  }
  // Placed after the Scaffold so it draws over it; it enters from below by its full height and
  // leaves upward.
  AnimatedVisibility(
    visible = state.value.sympathyBannerPresented,
    enter = slideInVertically(initialOffsetY = { it }),
    exit = slideOutVertically(targetOffsetY = { -it }),
  ) {
    // Every banner action calls closeBanner before its own work, so the banner is dismissed even
    // when navigation leaves the screen.
    SympathyBanner(
      type = state.value.sympathyBannerType,
      navigateToChat = { id ->
        viewModel.closeBanner()
        navigateToConversation(id)
      },
      navigateToPremium = {
        viewModel.closeBanner()
        RenvatraFragmentController.getInstance().openPaywall(viewModel.id, null)
      },
      addPhoto = {
        viewModel.closeBanner()
        RenvatraFragmentController.getInstance().openProfilePhotos()
      },
      close = {
        viewModel.closeBanner()
      },
      modifier = Modifier.fillMaxSize()
    )
  }
}

/**
 * Mirrors ProfileParameter's padding, spacing and text styles, so swapping placeholder for real
 * content does not shift the layout.
 */
@Composable
fun ProfileParameterPlaceholder() {
  Column(
    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
    verticalArrangement = Arrangement.spacedBy(5.dp),
    horizontalAlignment = Alignment.Start
  ) {
    // The text is empty, so the fixed 50 dp width gives the shimmer box its size; the value line
    // below uses 100 dp.
    Text(
      "",
      modifier = Modifier
        .placeholder(
          visible = true,
          color = grey3,
          shape = RoundedCornerShape(4.dp),
          highlight = PlaceholderHighlight.shimmer(highlightColor = Color.White),
        )
        .width(50.dp),
      style = TextStyles.titleContentMd,
      color = grey9,
    )
    Text(
      "",
      modifier = Modifier
        .placeholder(
          visible = true,
          color = grey3,
          shape = RoundedCornerShape(4.dp),
          highlight = PlaceholderHighlight.shimmer(highlightColor = Color.White),
        )
        .width(100.dp),
      style = TextStyles.textContent,
      color = grey8,
    )
  }
}

/**
 * One profile field: title above value, 5 dp apart, with 16 dp padding on each side.
 */
@Composable
fun ProfileParameter(title: String, value: String) {
  Column(
    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
    verticalArrangement = Arrangement.spacedBy(5.dp),
    horizontalAlignment = Alignment.Start
  ) {
    Text(
      title,
      style = TextStyles.titleContentMd,
      color = grey9,
    )
    Text(
      value,
      style = TextStyles.textContent,
      color = grey8,
    )
  }
}
