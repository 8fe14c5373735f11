/*
 * Footer view for the pull-to-load-more list: it inflates its layout once, then lets the list
 * switch what it shows by state and move or collapse its content. State 1 shows the ready hint,
 * state 2 the progress wheel and any other value the normal hint. Size changes go through the
 * content view's LinearLayout params, and each size method does nothing when those params are
 * null.
 */
package com.jaltalio.market.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalio.market.R;

public final class XListViewFooter extends LinearLayout {
    private Context context;
    private View contentView; // Footer视图-[布局对象]
    private View progressBar; // 小滚轮
    private TextView hintView; // 提示文字

    /**
     * 初始化内部数据
     */
    public XListViewFooter(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent, so width and height are given after adding it.
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
        addView(footerView);
        // Replaces the params addView created, so the footer fills the width and wraps its height.
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.contentView = footerView.findViewById(R.id.xlistview_footer_content);
        this.progressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
        this.hintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * 根据状态显隐对应的子View
     */
    public final void setState(int state) {
        // Everything is hidden first, so each state turns on only the view it needs.
        this.hintView.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.INVISIBLE);
        this.hintView.setVisibility(View.INVISIBLE);
        if (state == 1) {
            this.hintView.setVisibility(View.VISIBLE);
            this.hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == 2) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.hintView.setVisibility(View.VISIBLE);
            this.hintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * 根据参数的值设置视图底部边距
     */
    public final void setBottomMargin(int bottomMargin) {
        // A negative margin is ignored and the old margin is kept.
        if (bottomMargin >= 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = bottomMargin;
                this.contentView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 找布局对象,并返回他其下边距值
     */
    public final int getBottomMargin() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
        // Returns 0 when the content has no layout params, matching what setBottomMargin would
        // leave.
        return layoutParams == null ? 0 : layoutParams.bottomMargin;
    }

    /**
     * 隐藏
     */
    public final void hide() {
        if ((LinearLayout.LayoutParams) this.contentView.getLayoutParams() == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
        // Height 0 collapses the content while the footer stays in the list.
        layoutParams.height = 0;
        this.contentView.setLayoutParams(layoutParams);
    }

    /**
     * 显示
     */
    public final void show() {
        if ((LinearLayout.LayoutParams) this.contentView.getLayoutParams() == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
        // WRAP_CONTENT restores the content's own height after hide.
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        this.contentView.setLayoutParams(layoutParams);
    }
}
