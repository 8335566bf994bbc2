package ru.renvatra.reload.jetChat

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import kotlinx.coroutines.launch
import ru.renvatra.reload.ui.theme.secondary

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatTopBar(
    navController: NavController,
    viewModel: ConversationViewModel = hiltViewModel()
) {
    // Until the LiveData emits, the title uses NONE_SYSTEM_MAIL's string resource.
    val mode by viewModel.mode.observeAsState(initial = ConversationMode.NONE_SYSTEM_MAIL)
    // The state holders are passed on to the sheet actions, which update them directly
    val isBottomSheetPresentedState = remember { mutableStateOf(false) }
    // Reads and writes go through the same MutableState the sheet actions receive, so an action
    // closing the sheet recomposes this bar.
    var isBottomSheetPresented by isBottomSheetPresentedState
    val deletePopupShown = remember { mutableStateOf(false) }
    val reportPopupShown = remember { mutableStateOf(false) }
    val state by viewModel.state.observeAsState()
    // A null state counts as no conversation, which hides the menu icon.
    val conversationExists by remember {
        derivedStateOf {
            state?.conversationExists ?: false
        }
    }

    JetchatAppBar(
        maxWidth = 250.dp,
        onBackClick = { navController.navigateUp() },
        title = {
            Text(
                text =
                stringResource(id = mode.titleRes).replaceFirstChar {
                    it.uppercase()
                },
                maxLines = 1,
                softWrap = true
            )
        },
        actions = {
            if (conversationExists && mode != ConversationMode.SYSTEM) {
                // The menu is offered only for an existing non-SYSTEM conversation. Tapping the
                // icon toggles the sheet.
                Icon(
                    modifier = Modifier
                        .clickable {
                            when {
                                isBottomSheetPresented -> {
                                    isBottomSheetPresented = false
                                }

                                else -> {
                                    isBottomSheetPresented = true
                                }
                            }
                        }
                        .padding(horizontal = 12.dp, vertical = 16.dp)
                        .height(24.dp),
                    imageVector = Icons.Outlined.MoreVert,
                    tint = secondary,
                    contentDescription = null
                )
            }
        }
    )

    // The sheet moves only between Hidden and fully Expanded. Every action gets this instance, so
    // their hide() calls animate the sheet shown below.
    val stateBottom = SheetState(
        skipPartiallyExpanded = true,
        initialValue = SheetValue.Hidden
    )
    // Cancelling this scope also fires the completion handlers.
    val scope = rememberCoroutineScope()

    if (isBottomSheetPresented) {
        // Insets are zeroed here and applied by navigationBarsPadding on the inner Column.
        ModalBottomSheet(
            windowInsets = WindowInsets(0, 0, 0, 0),
            dragHandle = {},
            containerColor = MaterialTheme.colorScheme.onTertiary,
            modifier = Modifier.border(
                1.5.dp,
                MaterialTheme.colorScheme.secondary,
                MaterialTheme.shapes.extraLarge
            ),
            sheetState = stateBottom,
            onDismissRequest = {
                isBottomSheetPresented = false
            },
            scrimColor = Color.Transparent,
            shape = MaterialTheme.shapes.large
        ) {
            Column (
                Modifier.navigationBarsPadding()
            ){
                // Each action hides the sheet first and clears the flag only once the sheet is no
                // longer visible.
                BottomSheetColumn(
                    viewModel = viewModel,
                    state = state,
                    favoriteAction = ToggleFavoriteAction(scope, viewModel, stateBottom, isBottomSheetPresentedState),
                    deleteAction = DeleteAction(scope, stateBottom, isBottomSheetPresentedState, deletePopupShown),
                    reportAction = ReportAction(scope, stateBottom, isBottomSheetPresentedState, reportPopupShown),
                    closeAction = {
                        scope.launch(block = HideSheetAction(stateBottom))
                            .invokeOnCompletion(SheetHiddenHandler(stateBottom, isBottomSheetPresentedState))
                    }
                )
            }
        }
    }
}
