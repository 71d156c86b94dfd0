/*
 * Full-screen popup built from a layout resource that the constructor inflates once and keeps in
 * mPopView. The helper methods look up children of that view to bind clicks, set text or return
 * typed views, and showBottom displays the popup. Subclasses can use mPopView as soon as the super
 * constructor returns.
 */
package com.torrivel.base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrivel.base.R;

public class BasePopupWindow extends PopupWindow {
    protected View mPopView;
    protected Context mContext;
    protected int mLayoutId;

    public BasePopupWindow(Context context, int layoutId) {
        super();
        mLayoutId = layoutId;
        mContext = context;
        init();
    }

    private void init() {
        // Inflated without a parent, so the root's layout parameters are not applied; the window
        // width and height set next decide the size.
        mPopView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Fully transparent background, so the layout itself supplies any color or dimming.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Focusable so the popup receives key input such as the back key, and its text fields can
        // get the keyboard.
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.popup_anim_style);
    }

    public void bindClickEvent(int viewId, View.OnClickListener listener) {
        View v = mPopView.findViewById(viewId);
        // An id absent from the layout is skipped silently.
        if(v != null)
            v.setOnClickListener(listener);
    }

    public void setText(int id, String text) {
        View v = mPopView.findViewById(id);
        if(v != null && v instanceof TextView)
            ((TextView)v).setText(text);
    }

    public <T extends View> T getSubView(int viewId){
        // The return type is inferred from the assignment, so a mismatched type throws
        // ClassCastException at the caller; a missing id returns null.
        return mPopView.findViewById(viewId);
    }

    public void showBottom(View v) {
        // v only supplies the window to attach to; the popup sits at the bottom, centered, with no
        // offset.
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
