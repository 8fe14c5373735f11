/*
 * ListView with a pull-down header and a pull-up footer, driven by touch events. Dragging at the
 * top grows the header by the finger's travel divided by 1.8. Releasing past headerHeight sets
 * refreshing and calls the listener's onLoadMore, and a Scroller then animates the header back.
 * Dragging at the last row grows the footer's bottom margin, and a release above 50 starts
 * loading. Scroll-state callbacks pause or resume the ImageLoader and notify the PullListener, and
 * every scroll callback is also forwarded to the listener given to setOnScrollListener.
 */
package com.jaltalio.market.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.ImageLoader;

public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means there is no previous touch position; onTouchEvent sets it back to -1 for any action
	 * other than down and move.
	 */
	private float lastY = -1.0f;

	private Scroller scroller;
	private OnScrollListener outerScrollListener;

	private PullListener refreshListener;
	RelativeLayout headerContent;
	private TextView headerTime;
	private XListViewHeader headerView;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean refreshing = false;
	private boolean footerAdded = false;

	private XListViewFooter footerView;
	private boolean isLoading;

	/**
	 * Pull threshold compared with the header's visible height; this class never assigns it
	 * itself.
	 */
	int headerHeight;

	/**
	 * Latest total from onScroll, which counts header and footer rows; used to tell when the last
	 * row is visible.
	 */
	private int totalItemCount;
	// 0: 回滚头部，1: 回滚底部
	private int scrollTarget;

	private ImageLoader imageLoader;



	public XListView(Context context) {
		super(context);
		this.init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	public XListView(Context context, ImageLoader imageLoader) {
		super(context);
		this.init(context);
		this.imageLoader = imageLoader;
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// super is called directly because this class overrides setOnScrollListener to store an
		// outer listener; the list stays the real listener so that it can forward calls.
		super.setOnScrollListener(this);

		// init header view
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView
				.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView
				.findViewById(R.id.xlistview_header_time);
		// The header is added in init, before any adapter is set.
		addHeaderView(headerView);
		headerView.setOnClickListener(null);
		// init footer view
		footerView = new XListViewFooter(context);

		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ListLayoutListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure footerView can be shown whether the number of listitem is
		// more than one page
		if (!footerAdded) {
			footerAdded = true;
			// The footer is added only on the first setAdapter, so later adapter changes do not
			// stack duplicate footers.
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears isLoading, shows the footer in state 0 and installs a
			// FooterClickListener on it.
			isLoading = false;
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new FooterClickListener(this));
		}
	}

	public final void stopRefresh() {
		// This acts only while refreshing; refreshing is cleared first, so resetHeaderHeight
		// collapses the header fully.
		if (refreshing) {
			refreshing = false;
			resetHeaderHeight();
		}
	}

	public final void stopLoadMore() {
		if (isLoading) {
			isLoading = false;
			footerView.setState(0);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void checkScrollListener() {
		if (outerScrollListener instanceof ListScrollListener) {
			@SuppressWarnings("unused")
			OnScrollListener lsl = outerScrollListener;
		}
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
	}

	private void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (refreshing && height <= headerHeight) {
			return;
		}
		// Example: a visible height of 120 while not refreshing scrolls by -120 to 0 over 400 ms;
		// while refreshing with headerHeight 80 it scrolls by -40 to 80.
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (refreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		// Tells computeScroll to apply scroller positions to the header rather than the footer.
		scrollTarget = 0;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		// trigger computeScroll
		invalidate();
	}

	/**
	 * Puts the footer in state 2 and notifies refreshListener through onStopLoadMore; stopLoadMore
	 * later returns the footer to state 0.
	 */
	final void startLoadMore() {
		isLoading = true;
		footerView.setState(2);
		if (refreshListener != null) {
			refreshListener.onStopLoadMore();
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the first event is not ACTION_DOWN, lastY is seeded from it so that deltaY starts
		// at zero.
		if (lastY == -1.0f) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// Dividing by 1.8 damps the drag: a 90 px finger move grows the header by 50 px.
				float newHeight = deltaY / 1.8f;
				headerView.setVisiableHeight((int) newHeight
						+ headerView.getVisiableHeight());
				if (pullRefreshEnabled && !refreshing) {
					// State 1 when pulled past headerHeight and 0 otherwise; skipped during a
					// refresh so that state 2 stays.
					if (headerView.getVisiableHeight() > headerHeight) {
						headerView.setState(1);
					} else {
						headerView.setState(0);
					}
				}
				// Keeps the list pinned to its first row while the header grows.
				setSelection(0); // scroll to top each time
				checkScrollListener();
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				float newHeight = (-deltaY) / 1.8f;
				// For example, an upward move of 90 px adds 50 to the bottom margin; once the
				// margin is above 50 the footer switches to state 1.
				int value = (int) newHeight + footerView.getBottomMargin();
				if (pullLoadEnabled && !isLoading) {
					if (value > 50) {
						footerView.setState(1);
					} else {
						footerView.setState(0);
					}
				}
				footerView.setBottomMargin(value);
			}
			break;
		default:
			// UP, CANCEL and every other action end the gesture.
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (pullRefreshEnabled
						&& headerView.getVisiableHeight() > headerHeight) {
					Boolean isLocate = false;
					refreshing = true;
					headerView.setState(2);
					if (refreshListener != null) {
						refreshListener.onLoadMore();
					}
				}
				// Runs even when no refresh started, so a short pull collapses back to zero.
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				if (pullLoadEnabled && footerView.getBottomMargin() > 50
						&& !isLoading) {
					startLoadMore();
				}
				// go back normal size
				int bottomMargin = footerView.getBottomMargin();
				if (bottomMargin > 0) {
					scrollTarget = 1;
					// With scrollTarget set to 1, computeScroll animates the footer margin to 0
					// over 400 ms.
					scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
					invalidate();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation runs, and postInvalidate schedules
		// the next frame, which calls computeScroll again.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			checkScrollListener();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The outer listener is only stored, since the list itself stays the registered listener
		// from init.
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// Idle resumes image flushing, while fling and touch scroll turn autoFlush off.
			// imageLoader and refreshListener must both be set before the list scrolls, because
			// this method calls them directly.
			imageLoader.startFlushing();
			refreshListener.onStopRefresh();
			break;
		case SCROLL_STATE_FLING:
			imageLoader.autoFlush = false;
			refreshListener.onStartRefresh();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			imageLoader.autoFlush = false;
			refreshListener.onStartRefresh();
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Cached for the last-row test in onTouchEvent, then forwarded.
		this.totalItemCount = totalItemCount;
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(PullListener l) {
		refreshListener = l;
	}

	public final boolean isPullLoadEnabled() {
		return pullLoadEnabled;
	}

}
