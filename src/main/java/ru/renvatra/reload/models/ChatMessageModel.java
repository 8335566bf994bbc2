/*
 * Represents one chat message: who sent it, its text, its send time in seconds, links for the
 * avatar and name, and its read and visibility state. The constructor formats the send time once
 * into a string of the form day.month.year hour:minute in the default time zone. getDateAsString
 * and getTimeAsString split that string at its space. getDateAsLong parses the date half back to
 * milliseconds, so messages from the same day compare as one value.
 */
package ru.renvatra.reload.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class ChatMessageModel implements IChatItem, Serializable {
    /**
     * Indexes into the result of splitting the formatted date at its single space: 0 is the date
     * half and 1 is the time half.
     */
    private static final int DATE_PART = 0;
    private static final int TIME_PART = 1;

    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm";

    private boolean isMineMessage;
    private String messageText;
    private long messageDate;
    private String avatarUrl;
    private String fullDateString;
    private SimpleDateFormat dateFormatter;
    private Calendar calendar;
    private long readDate = 0;
    private boolean isTimeVisible = false;
    private String nameUrl;
    private String url;

    /**
     *
     * @param isMineMessage - авторство сообщения
     * @param messageText - текст сообщения
     * @param messageDate - дата отправки (timestamp)
     */
    public ChatMessageModel(boolean isMineMessage,
                            String messageText,
                            long messageDate,
                            String avatarUrl, String nameUrl, String url){
        this.isMineMessage = isMineMessage;
        this.messageText = messageText;
        this.messageDate = messageDate;
        this.avatarUrl = avatarUrl;
        this.nameUrl = nameUrl;
        this.url = url;
        initTimeData(messageDate);
    }

    /**
     * messageDate is in seconds, hence the multiplication; for example, 90 becomes 90000
     * milliseconds. The formatter uses the default locale and time zone, so the same message can
     * show a different date and time on devices in other zones.
     */
    private void initTimeData(long messageDate) {
        dateFormatter = new SimpleDateFormat(DATE_FORMAT);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(messageDate * 1000);
        fullDateString = dateFormatter.format(calendar.getTime());
    }

    public boolean isMineMessage() {
        return isMineMessage;
    }

    public void setMineMessage(boolean mineMessage) {
        isMineMessage = mineMessage;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public long getMessageDate() {
        return messageDate;
    }

    /**
     * Only the stored number changes; the formatted date and time strings keep the value computed
     * in the constructor.
     */
    public void setMessageDate(long messageDate) {
        this.messageDate = messageDate;
    }

    public String getNameUrl() {
        return nameUrl;
    }

    public void setNameUrl(String nameUrl) {
        this.nameUrl = nameUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getDateAsString() {
        return fullDateString.split(" ")[DATE_PART];
    }

    @Override
    public String getTimeAsString() {
        return fullDateString.split(" ")[TIME_PART];
    }

    @Override
    public long getDateAsLong() {
        long result = -1;
        // The pattern is the date half of DATE_FORMAT, so it reads back exactly what initTimeData
        // wrote and drops the hour and minute.
        SimpleDateFormat timeFormatter = new SimpleDateFormat(DATE_FORMAT.split(" ")[DATE_PART]);
        try {
            Date date = timeFormatter.parse(fullDateString.split(" ")[DATE_PART]);
            // The result is the start of that day in the default time zone, in milliseconds, so
            // two messages sent on the same local day give the same number.
            result = date.getTime();
        } catch (ParseException e) {
            Timber.e("Can`t parse date string: %s", fullDateString.split(" ")[DATE_PART]);
            e.printStackTrace();
        }

        // Stays -1 when parsing fails, after the error is logged through Timber.
        return result;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getReadDate() {
        return readDate;
    }

    public void setReadDate(long readDate) {
        this.readDate = readDate;
    }

    public boolean isTimeVisible() {
        return isTimeVisible;
    }

    public void setTimeVisible(boolean timeVisible) {
        isTimeVisible = timeVisible;
    }

    @Override
    public String toString() {
        return "ChatMessageModel{" +
                "isMineMessage=" + isMineMessage +
                ", messageText='" + messageText + '\'' +
                ", messageDate=" + messageDate +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", fullDateString='" + fullDateString + '\'' +
                ", dateFormatter=" + dateFormatter +
                ", calendar=" + calendar +
                ", readDate=" + readDate +
                ", isTimeVisible=" + isTimeVisible +
                ", nameUrl=" + nameUrl +
                ", url=" + url +
                '}';
    }
}
