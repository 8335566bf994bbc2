/*
 * Draws the conversation's top app bar and an overflow bottom sheet of chat actions, all driven by
 * ConversationViewModel. The title slot is fed by several view model flows, which show their
 * initial values until they first emit. The menu icon appears only once conversationExists is
 * true, and tapping it sets isBottomSheetPresented to open the sheet. Each sheet button hides the
 * sheet in a coroutine and clears the presented flag once the sheet is no longer visible. It then
 * either calls the view model directly or raises one of three confirmation popups, whose confirm
 * handlers call the view model and close the popup.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ru.renvatra.reload.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatTopBar(
	isLoadingData: Boolean,
	viewModel: ConversationViewModel,
	modifier: Modifier = Modifier,
	scrollBehavior: TopAppBarScrollBehavior? = null,
	navigateToProfile: () -> Unit = { },
	onNavIconPressed: () -> Unit = { }
) {
	// Composition-bound scope used to run sheetState.hide(), a suspend call that the click lambdas
	// cannot make directly.
	val scope = rememberCoroutineScope()

	val sheetState = rememberModalBottomSheetState()

	// Saveable, so an open sheet survives recreation, while the popup flags below use plain
	// remember and come back as false.
	var isBottomSheetPresented by rememberSaveable { mutableStateOf(false) }

	var functionalityNotAvailablePopupShown by remember { mutableStateOf(false) }
	if (functionalityNotAvailablePopupShown) {
		FunctionalityNotAvailablePopup { functionalityNotAvailablePopupShown = false }
	}

	var deletePopupShown by remember { mutableStateOf(false) }
	if (deletePopupShown)
		// also closes the popup only after viewModel.delete() has returned; the report and block
		// popups below follow the same pattern.
		ConfirmPopup(
			title = stringResource(R.string.delete_chat_dialog_title),
			onConfirm = { viewModel.delete().also { deletePopupShown = false } },
			onDismiss = { deletePopupShown = false },
		)

	var reportPopupShown by remember { mutableStateOf(false) }
	if (reportPopupShown)
		ConfirmPopup(
			title = stringResource(R.string.abuseUser),
			onConfirm = { viewModel.report().also { reportPopupShown = false } },
			onDismiss = { reportPopupShown = false },
		)

	var blockPopupShown by remember { mutableStateOf(false) }
	if (blockPopupShown)
		ConfirmPopup(
			title = stringResource(R.string.block_user_dialog_title),
			onConfirm = { viewModel.block().also { blockPopupShown = false } },
			onDismiss = { blockPopupShown = false },
		)

	// Until the flows emit, the bar shows a non-favorite chat in NORMAL mode, and the menu stays
	// hidden because conversationExists starts as false.
	val isFavorite by viewModel.isFavorite.collectAsState(initial = false)
	val mode by viewModel.mode.collectAsState(initial = ConversationMode.NORMAL)

	val gender by viewModel.gender.collectAsState(initial = "M")
	val conversationExists by viewModel.conversationExists.collectAsState(initial = false)

	val avatar by viewModel.avatar.collectAsState(initial = "")
	val title by viewModel.title.collectAsState(initial = "")
	// status starts as null rather than empty, so the title must accept a missing status.
	val status by viewModel.status.collectAsState(initial = null)
	// typing is a State object remembered once, and reading it through the delegate recomposes the
	// bar whenever it changes.
	val typing by remember { viewModel.typing }

	Surface(shadowElevation = 1.dp) {

		JetchatAppBar(modifier, scrollBehavior, onNavIconPressed, {
			ChatTopBarTitle(navigateToProfile, mode, avatar, title, isLoadingData, status, gender, typing)
		}) {
			// The menu is only offered once the conversation exists
			if (conversationExists) {
				IconButton(onClick = { isBottomSheetPresented = true }) {
					Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.chat_menu))
				}
			}
		}
	}

	// The sheet is composed only while the flag is true, and onDismissRequest clears the flag when
	// the user dismisses the sheet.
	if (isBottomSheetPresented) {
		ModalBottomSheet(
			onDismissRequest = { isBottomSheetPresented = false },
			sheetState = sheetState,
			containerColor = Color.White
		) {
			Column(
				modifier = Modifier.padding(top = 9.dp, bottom = 48.dp),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				// The label flips with isFavorite, and toggleFavorite runs at once, before the
				// hide animation starts.
				ModalBottomSheetButton(
					if (isFavorite) stringResource(R.string.menu_delete_favorite) else stringResource(R.string.menu_favorite),
					clicked = {
						viewModel.toggleFavorite()
						scope.launch { sheetState.hide() }.invokeOnCompletion {
							// The flag is cleared only if the sheet really ended up hidden, so if
							// the hide is interrupted and the sheet is still showing, it stays
							// presented.
							if (!sheetState.isVisible) isBottomSheetPresented = false
						}
					}
				)
				ModalBottomSheetButton(
					stringResource(R.string.menu_delete),
					clicked = {
						scope.launch { sheetState.hide() }.invokeOnCompletion {
							if (!sheetState.isVisible) isBottomSheetPresented = false
							// Set inside the completion handler, so the confirmation appears after
							// the hide finishes, whether or not the sheet actually closed.
							deletePopupShown = true
						}
					}
				)
				ModalBottomSheetButton(
					stringResource(R.string.menu_report),
					clicked = {
						scope.launch { sheetState.hide() }.invokeOnCompletion {
							if (!sheetState.isVisible) isBottomSheetPresented = false
							reportPopupShown = true
						}
					}
				)
				ModalBottomSheetButton(
					if (mode == ConversationMode.BLOCKED_BY_ME) stringResource(R.string.menu_unblock) else stringResource(R.string.menu_block),
					clicked = {
						scope.launch { sheetState.hide() }.invokeOnCompletion {
							// Reads mode when the hide completes: BLOCKED_BY_ME unblocks at once,
							// and any other mode opens the block confirmation.
							if (!sheetState.isVisible) isBottomSheetPresented = false
							// Unblocking needs no confirmation, blocking does
							if (mode == ConversationMode.BLOCKED_BY_ME) viewModel.unblock() else blockPopupShown = true
						}
					}
				)
			}
		}
	}
}
