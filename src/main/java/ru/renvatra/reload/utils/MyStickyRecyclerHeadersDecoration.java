package ru.renvatra.reload.utils;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import ru.renvatra.reload.chat.adapter.ChatItemAdapter;

/** Sticky date headers of the legacy chat list. */
public class MyStickyRecyclerHeadersDecoration extends StickyRecyclerHeadersDecoration {
    public MyStickyRecyclerHeadersDecoration(ChatItemAdapter adapter) {
        super(adapter);
    }
}
