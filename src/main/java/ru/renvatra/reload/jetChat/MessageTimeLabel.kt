/*
 * Shows a small row with a message's local short time and, for the user's own messages, a
 * delivery-status icon. MessageTimeLabel turns the kotlinx date into a java.time value and formats
 * it in the device locale. The icon is picked from the upload status first, and the watched flag
 * then sets its description and tint. The preview renders a sample message with ERROR status
 * inside the app theme.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

import kotlinx.datetime.toJavaLocalDateTime

import ru.renvatra.reload.R
import ru.renvatra.reload.ui.theme.RenvatraTheme
import ru.renvatra.reload.ui.theme.TextStyles
import ru.renvatra.reload.ui.theme.danger
import ru.renvatra.reload.ui.theme.grey6
import ru.renvatra.reload.ui.theme.secondary

@Composable
fun MessageTimeLabel(
    modifier: Modifier,
    message: Message,
    watched: Boolean,
) {
    // The caller's modifier is chained after the fixed 5dp horizontal padding and 16dp height, so
    // it adds to them and cannot remove them.
    Row(
        modifier = Modifier
            .padding(horizontal = 5.dp)
            .height(16.dp)
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // SHORT localized time follows the default locale, e.g. 14:05 in a 24-hour locale or 2:05
        // PM in US English.
        val timeNice: String = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            .format(message.date.toJavaLocalDateTime()).toString()

        Text(text = timeNice, color = grey6, style = TextStyles.timeMessage)

        // Messages not marked mine show only the time, with no status icon.
        if (message.mine) {
            // 2: sending failed, 1: still sending, anything else: delivered
            if (message.uploadStatus == Message.UploadStatus.ERROR) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_sending_error),
                    contentDescription = stringResource(R.string.chat_status_error),
                    tint = danger
                )
            } else if (message.uploadStatus == Message.UploadStatus.SENDING) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_sending_time),
                    contentDescription = stringResource(R.string.chat_status_sending),
                    tint = grey6
                )
            } else {
                // This branch takes every status other than ERROR and SENDING; watched keeps the
                // same drawable and only switches the read or delivered description and the
                // secondary or grey tint.
                Icon(
                    painter = painterResource(id = R.drawable.ic_delivered),
                    contentDescription = stringResource(if (watched) R.string.chat_status_read else R.string.chat_status_delivered),
                    tint = if (watched) {
                        secondary
                    } else {
                        grey6
                    }
                )
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
    RenvatraTheme {
        Column(modifier = Modifier.height(200.dp).background(Color.Blue).padding(all = 10.dp)) {
            // ERROR status selects the error icon if the message counts as mine, and the watched
            // value true passed below has no effect on that branch.
            val message = Message.newInstance("10", 0, "", Message.UploadStatus.ERROR)

            MessageTimeLabel(
                modifier = Modifier.fillMaxWidth(), message, true
            )
        }
    }
}
