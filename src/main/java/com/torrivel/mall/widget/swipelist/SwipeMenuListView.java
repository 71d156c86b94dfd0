/*
 * Handles touches in dispatchTouchEvent before the list sees them. A down records the touched
 * SwipeRow. A mostly horizontal move past the touch slop becomes a swipe that scrolls that row
 * between 0 and its menu width, and the release snaps the row open or shut. SwipeMenuAdapter wraps
 * each adapter view in a SwipeRow and asks addMenu for a menu when the row has none. Rows bound
 * while no creator is set have no menu until they are bound again after setMenuCreator. mOpenRow
 * is the single row left open.
 */
package com.torrivel.mall.widget.swipelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows, swiped left, reveal a menu built by the SwipeMenuCreator. The user's adapter
 * is wrapped so each row holds its content with the menu laid out just past its right edge; a drag
 * scrolls the row. Tapping a menu item reports the row's position; a swipe back or a tap outside
 * the menu closes the open row. Plain taps stay the list's item clicks.
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the row's adapter position; index is the item's place in the menu, counted from
     * 0 left to right.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Horizontal travel in pixels a drag must exceed before it becomes a swipe.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * When false, drags no longer start a swipe, but a touch still closes an already open row,
     * because the down handling does not check this flag.
     */
    private boolean mEnableSwipe = true;

    /**
     * The row scrolled fully open, or null; it is cleared when the row closes or when its view is
     * bound to another item.
     */
    private SwipeRow mOpenRow;
    /**
     * Row under the current gesture's down point, or null when that point is not over a SwipeRow.
     */
    private SwipeRow mTouchRow;
    private float mDownX, mDownY;
    /**
     * The row's offset at the down, so a drag on an open row continues from its open position.
     */
    private int mStartScrollX;
    private boolean mSwiping;
    /**
     * Set when a touch only closed the open row: the rest of that gesture is used up.
     */
    private boolean mGestureConsumed;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        mEnableSwipe = enableSwipe;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on as it is; otherwise the list holds the wrapper, not the
        // caller's adapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mGestureConsumed = false;
                mTouchRow = rowAt((int) mDownX, (int) mDownY);
                // The menu begins on screen at the row's right edge minus its scroll. A 720-wide
                // row open by 200 shows its menu from 520, so a down anywhere else, or on another
                // row, closes it.
                if (mOpenRow != null && (mTouchRow != mOpenRow || mDownX < mOpenRow.getRight() - mOpenRow.getScrollX())) {
                    closeOpenRow();
                    mGestureConsumed = true;
                    // The list never receives this down, so no click or scroll can start from it.
                    return true;
                }
                mStartScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mGestureConsumed) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                // A swipe starts once per gesture, on a row with a menu, when horizontal travel
                // passes the slop and exceeds vertical travel; otherwise the move reaches the list
                // as usual.
                if (!mSwiping && mEnableSwipe && mTouchRow != null && mTouchRow.mMenuWidth > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // The list and the row's views stop tracking this gesture: no click, no scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Dragging left makes dx negative and raises the offset: start 0, dx -150 and
                    // menu 200 give 150. The result is clamped to 0..menu width.
                    int x = Math.round(mStartScrollX - dx);
                    mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.mMenuWidth)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureConsumed) {
                    return true;
                }
                if (mSwiping) {
                    // Past half the menu it opens, otherwise it closes.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.mMenuWidth / 2;
                    mTouchRow.scrollTo(open ? mTouchRow.mMenuWidth : 0, 0);
                    // Any other open row was already closed at the down, so at most one row stays
                    // open.
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private SwipeRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        // pointToPosition counts from the start of the adapter, so the first visible position is
        // subtracted to get the child index.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    /**
     * Builds a row's menu: one centred title per item, each at its own width.
     */
    private void addMenu(final SwipeRow row) {
        final SwipeMenu menu = new SwipeMenu();
        mMenuCreator.create(menu);
        LinearLayout menuView = new LinearLayout(getContext());
        int width = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            itemView.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            itemView.setTextColor(item.getTitleColor());
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row closes before the listener runs, so the listener sees no open row.
                    closeOpenRow();
                    if (mOnMenuItemClickListener != null) {
                        // mPosition is read at click time, so it is the position the row was last
                        // bound to, not the one it had when the menu was built.
                        mOnMenuItemClickListener.onMenuItemClick(row.mPosition, menu, index);
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        // The sum of the item widths; it sizes the menu, bounds the scroll, and a total of 0 keeps
        // the row from swiping.
        row.mMenuWidth = width;
        // Added as child 1, after the content at index 0; getView uses the child count to tell
        // whether a menu exists.
        row.addView(menuView);
    }

    /**
     * A list row: the adapter's view at full width, then the menu beyond the right edge.
     */
    static class SwipeRow extends ViewGroup {
        View mContent;
        int mMenuWidth;
        int mPosition;

        SwipeRow(Context context) {
            super(context);
        }

        void setContent(View content) {
            if (mContent != null) {
                removeView(mContent);
            }
            mContent = content;
            addView(content, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content is measured against the list's specs and sets the row height; the menu
            // is then held to exactly its total width and that height.
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            int height = mContent.getMeasuredHeight();
            if (getChildCount() > 1) {
                getChildAt(1).measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            // The width is resolved from the content alone, so the menu lies outside it and shows
            // only when the row scrolls.
            setMeasuredDimension(resolveSize(mContent.getMeasuredWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, b - t);
            if (getChildCount() > 1) {
                // Placed just past the right edge; a scroll of mMenuWidth brings the whole menu
                // into view.
                getChildAt(1).layout(width, 0, width + mMenuWidth, b - t);
            }
        }
    }

    /**
     * Hands every call to the user's adapter, except that each row view is put in a SwipeRow.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The recycled view came from this method, so the user's adapter gets back, for reuse,
            // the content view it returned before.
            SwipeRow row = (SwipeRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null) {
                row = new SwipeRow(getContext());
            }
            // setContent runs only when a different view comes back, so reused content is not
            // removed and added again.
            if (row.mContent != content) {
                row.setContent(content);
            }
            // A row that holds only its content gets a menu here, once; rows that already have one
            // keep it through reuse, and the creator is not called again.
            if (row.getChildCount() == 1 && mMenuCreator != null) {
                addMenu(row);
            }
            row.mPosition = position;
            // A reused row shows another item: it starts closed.
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            // Every bind scrolls to 0, even on a row that was not open.
            row.scrollTo(0, 0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
