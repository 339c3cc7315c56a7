package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A drawer whose children are its content. The view named by android:handle, found anywhere in
 * the same window so that it stays reachable while the drawer is closed, opens and closes it.
 * The drawer slides in when it opens and is hidden when it closes.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    private final int handleId;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "handle", View.NO_ID);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View handle = getRootView().findViewById(handleId);
        if (handle != null) {
            handle.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View handle) {
        if (isOpened()) {
            close();
        } else {
            open();
        }
    }

    public boolean isOpened() {
        return getVisibility() == VISIBLE;
    }

    public void open() {
        setVisibility(VISIBLE);
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(200);
        startAnimation(slide);
        if (openListener != null) {
            openListener.onDrawerOpened();
        }
    }

    public void close() {
        setVisibility(GONE);
        if (closeListener != null) {
            closeListener.onDrawerClosed();
        }
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }
}
