/*
 * Stand-in for com.timehop.stickyheadersrecyclerview (see StickyRecyclerHeadersAdapter), used
 * through utils/MyStickyRecyclerHeadersDecoration. For a vertical LinearLayoutManager (reversed or
 * not) it leaves room above the first item of each header group, draws that group's header there,
 * and keeps the header of the topmost visible group pinned to the top until the next one pushes it
 * out.
 */
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(parent, position)) {
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int top = parent.getPaddingTop();
        View topmostChild = null;
        int topmostPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            if (child.getBottom() > top && (topmostChild == null || child.getTop() < topmostChild.getTop())) {
                topmostChild = child;
                topmostPosition = position;
            }
        }
        if (topmostChild == null) {
            return;
        }
        long pinnedId = adapter.getHeaderId(topmostPosition);
        View pinned = getHeaderView(parent, topmostPosition);
        int pinnedTop = top;
        if (startsGroup(parent, topmostPosition)) {
            pinnedTop = Math.max(top, topmostChild.getTop() - pinned.getHeight());
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || child == topmostChild || !startsGroup(parent, position)) {
                continue;
            }
            long headerId = adapter.getHeaderId(position);
            View header = getHeaderView(parent, position);
            int headerTop = child.getTop() - header.getHeight();
            if (headerId != pinnedId) {
                // the next group's header pushes the pinned one up
                pinnedTop = Math.min(pinnedTop, headerTop - pinned.getHeight());
                drawHeader(canvas, parent, header, headerTop);
            }
        }
        drawHeader(canvas, parent, pinned, pinnedTop);
    }

    /**
     * True when the item has a header and the item drawn just above it belongs to another group.
     */
    private boolean startsGroup(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        boolean reversed = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout();
        int above = reversed ? position + 1 : position - 1;
        return above < 0 || above >= adapter.getItemCount() || adapter.getHeaderId(above) != headerId;
    }

    /**
     * One header view per header id, bound to the given position and laid out at the list's width.
     */
    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headers.put(headerId, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View header, int top) {
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }
}
