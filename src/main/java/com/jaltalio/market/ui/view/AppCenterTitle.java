/*
 * Title bar that inflates a layout holding a title text and a back area, then adds it at full
 * width with a height of DensityUtils.dpToPx(context, 40). By default a click on the back area
 * finishes the hosting Activity. The title comes from the AppCenterTitle_title XML attribute and
 * can be changed later with setTitle. setBackBtnOnClickListener replaces the default back
 * behaviour.
 */
package com.jaltalio.market.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.DensityUtils;

public class AppCenterTitle extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private TextView titleTextView;
	private LinearLayout backLinearLayout;

	public AppCenterTitle(Context context) {
		this(context, null);
	}

	public AppCenterTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppCenterTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		// 加载主界面的布局部件到指定的父容器中
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent and added below with explicit layout params, so
		// any layout_ attributes on its root are not applied.
		View contentView = inflater.inflate(R.layout.app_title_view, null);
		titleTextView = (TextView) contentView
				.findViewById(R.id.app_center_title);
		backLinearLayout = (LinearLayout) contentView
				.findViewById(R.id.title_back_btn);
		backLinearLayout.setFocusable(true);
		backLinearLayout.setFocusableInTouchMode(true);
		backLinearLayout.setOnClickListener(this);		// 注册控件的单击事件监听响应
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.AppCenterTitle);
		if (attributes != null) {
			// The title attribute of the AppCenterTitle styleable. If it is not set,
			// getString returns null and the title is left empty.
			titleTextView.setText(attributes.getString(R.styleable.AppCenterTitle_title));
			// 回收对象，不再使用
			attributes.recycle();
		} else {
			titleTextView.setText(R.string.app_center_title);
		}
		this.addView(contentView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(
						context, 40.0F)));
	}
	
	public void setTitle(String title) {
		titleTextView.setText(title);
	}
	
	public void setTitle(int resid) {
		titleTextView.setText(resid);
	}
	
	public void setBackBtnOnClickListener(OnClickListener onClick) {
		// This takes the place of this view as the back area's listener, so onClick below no
		// longer finishes the Activity.
		backLinearLayout.setOnClickListener(onClick);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			// The cast needs the view to have been created with an Activity context; any other
			// Context throws ClassCastException here.
			case R.id.title_back_btn:
				((Activity) mContext).finish();
				break;

			default:
				break;
			}
		}
	}
}
