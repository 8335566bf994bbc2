/*
 * Draws a fixed-size rounded picker body for choosing a region from the passed regions state.
 * Branches are tried in order: a non-empty list wins over loading, and loading wins over an error
 * message, so any items present are shown even while loading is set. Row picks go to
 * RegionSelectHandler with the shared presentation flag, and the error branch's retry asks the
 * view model to fetch regions again. When the list is empty, loading is false and the error text
 * is blank, nothing is drawn inside the surface.
 */
package ru.renvatra.reload.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.renvatra.reload.searchFilter.RadioButtonComponent

@Composable
fun RegionPickerSurface(
    regionsState: State<UserLocationsState>,
    region: State<UserLocation?>,
    viewModel: RegistrationViewModelProtocol,
    isRegionPickerPresented: MutableState<Boolean>
) {
    // The fixed 300 by 500 dp size keeps the picker steady across list, spinner and error content.
    Surface(Modifier.size(300.dp, 500.dp), RoundedCornerShape(10.dp)) {
        Column(modifier = Modifier, Arrangement.Center, Alignment.CenterHorizontally) {
            if (regionsState.value.list.isNotEmpty()) {
                LazyColumn(modifier = Modifier.wrapContentHeight()) {
                    // Each row shares one RegionSelectHandler callback and is marked by comparing it
                    // with the current region.
                    items(regionsState.value.list) { item ->
                        RadioButtonComponent(item.name, item, region.value, RegionSelectHandler(viewModel, isRegionPickerPresented))
                    }
                }
            } else if (regionsState.value.loading) {
                CircularProgressIndicator()
            } else if (regionsState.value.showErrorDialog.isNotBlank()) {
                Text(text = regionsState.value.showErrorDialog)
                TextButton(onClick = { viewModel.fetchRegions() }) {
                    RetryLabel()
                }
            }
        }
    }
}

/**
 * Label of the pickers' retry button.
 */
@Composable
fun RetryLabel() {
    Text("Retry")
}
