/*
 * Keeps a clear icon at the right of the text field in step with focus and content. The text
 * watcher and the focus callback both call updateClearIcon, which shows the icon only while the
 * view has focus and holds text. onTouchEvent empties the field when a touch is released in the
 * icon's strip at the right, then still passes the event on to normal handling.
 */
package com.torrivel.mall.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torrivel.mall.R;

/**
 * EditText with a clear icon at its end. The icon shows while the field has focus and text; a tap
 * on it empties the field.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.widgets_clear_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
        // its intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the starting state; a new field without focus shows no icon.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    /**
     * A touch released over the shown icon clears the text.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the right drawable. The hit area is the icon's width measured in from the
        // right padding: width 400, padding 20 and icon 40 cover x from 340.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable end = hasFocus() && length() > 0 ? mClearDrawable : null;
        // The call is skipped when the icon is already as wanted, and the left, top and bottom
        // drawables are kept.
        if (drawables[2] != end) {
            setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
        }
    }
}
