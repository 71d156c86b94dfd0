package com.torrivel.base.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivel.base.R;

/**
 * Swaps a target view for a state view (the network error) inside the target's parent, and back.
 * A null target, or one without a parent, makes every call do nothing.
 */
public class VaryViewHelperController {
    private final View mTargetView;
    private View mErrorView;

    public VaryViewHelperController(View targetView) {
        mTargetView = targetView;
    }

    /**
     * Puts the error view where the target is. Tapping it calls the listener.
     */
    public void showNetworkError(View.OnClickListener onClickListener) {
        if (mTargetView == null) {
            return;
        }
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mTargetView.getContext()).inflate(R.layout.base_vary_network_error, null);
        }
        mErrorView.setOnClickListener(onClickListener);
        swap(mTargetView, mErrorView);
    }

    /**
     * Puts the target back if a state view replaced it.
     */
    public void restore() {
        if (mErrorView != null) {
            swap(mErrorView, mTargetView);
        }
    }

    private static void swap(View shown, View replacement) {
        ViewGroup parent = (ViewGroup) shown.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(shown);
        ViewGroup.LayoutParams params = shown.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(replacement, index, params);
    }
}
