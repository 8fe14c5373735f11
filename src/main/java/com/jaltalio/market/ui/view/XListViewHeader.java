/*
 * Header for the pull-to-refresh list: it holds an arrow, a hint text and a progress bar in a
 * container whose height the list sets as the user pulls. State 0 is normal, 1 is ready to release
 * and 2 is loading; setState swaps the visible views, rotates the arrow up on entering state 1 and
 * back down when returning from 1 to 0, and records the new state. The container starts at height
 * 0, so the header is hidden until setVisiableHeight grows it.
 */
package com.jaltalio.market.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalio.market.R;

/**
 * XListViewHeader
 */
public final class XListViewHeader extends LinearLayout {
    private LinearLayout container;
    private ImageView arrowView;
    private TextView hintView;
    private ProgressBar progressBar;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    /**
     * Both arrow rotations last 180 ms.
     */
    private final int rotateDuration = 180;
    /**
     * Starts at 0, so the first setState(0) changes nothing.
     */
    private int state = 0;

    public XListViewHeader(Context context) {
        super(context);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        this.container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(this.container, lp);
        // Bottom gravity keeps the content pinned to the bottom edge as the visible height grows.
        setGravity(Gravity.BOTTOM);
        this.arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        this.hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        this.progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Type 1 is Animation.RELATIVE_TO_SELF, so with 0.5F the arrow turns about its own centre;
        // fillAfter keeps it at its end angle.
        this.rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
        this.rotateUpAnimation.setDuration(this.rotateDuration);
        this.rotateUpAnimation.setFillAfter(true);
        this.rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        this.rotateDownAnimation.setDuration(this.rotateDuration);
        this.rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 设置状态
     */
    public final void setState(int newState) {
        // Setting the current state again does nothing, so repeated calls while pulling do not
        // restart the animation.
        if (newState != this.state) {
            // Loading hides the arrow and shows the wheel; every other state shows the arrow.
            if (newState == 2) {
                this.arrowView.clearAnimation();
                this.arrowView.setVisibility(View.INVISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
            } else {
                this.arrowView.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.INVISIBLE);
            }
            switch (newState) {
                case 0:
                    // The arrow turns back down only when leaving state 1; leaving state 2 just
                    // clears the animation.
                    if (this.state == 1) {
                        this.arrowView.startAnimation(this.rotateDownAnimation);
                    }
                    if (this.state == 2) {
                        this.arrowView.clearAnimation();
                    }
                    this.hintView.setText(R.string.xlistview_header_hint_normal);
                    break;
                case 1:
                    if (this.state != 1) {
                        this.arrowView.clearAnimation();
                        this.arrowView.startAnimation(this.rotateUpAnimation);
                        this.hintView.setText(R.string.xlistview_header_hint_ready);
                    }
                    break;
                case 2:
                    this.hintView.setText(R.string.xlistview_header_hint_loading);
                    break;
            }
            // Recorded last, so the checks above compare with the previous state.
            this.state = newState;
        }
    }

    /**
     * 设置可视高度
     */
    public final void setVisiableHeight(int height) {
        // Negative heights are clamped to 0; for example -15 becomes 0.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.container.getLayoutParams();
        // If the container has no params the call changes nothing.
        if (lp != null) {
            lp.height = height;
            this.container.setLayoutParams(lp);
        }
    }

    /**
     * 获取可视高度
     */
    public final int getVisiableHeight() {
        // Returns the container's laid-out height, which can differ from the last value set until
        // the next layout pass.
        return this.container.getHeight();
    }
}
