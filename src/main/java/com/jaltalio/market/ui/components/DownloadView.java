/*
 * A two-tab download screen. A pager holds a downloading list and a finished list, with tab labels
 * showing counts, a sliding cursor under the tabs and a storage status bar at the bottom. init
 * inflates the layout and wires the listeners, and it must run before anything else, because the
 * tab labels, pager and cursor are only found there. List data, counts and storage figures are
 * computed on new threads, which report back through the main-looper handler. Download events
 * arriving through onEvent either update rows in place or trigger these reloads, and
 * pendingRefresh lets a page switch defer its reload until PageChangeListener sees the new page.
 */
package com.jaltalio.market.ui.components;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.SizeFormatter;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.entity.DownloadMsg;
import com.jaltalio.market.entity.DownloadState;
import com.jaltalio.market.model.download.DownloadAdapter;

import java.util.ArrayList;

public class DownloadView extends RelativeLayout {
	final static String TAG = DownloadView.class.getSimpleName();
	private LinearLayout downListView = null; // 下载中 视图
	private LinearLayout finishListView = null; // 下载完成 视图

	/**
	 * Found in init; listeners in this package select pages through it.
	 */
	CustomViewPager viewPager = null; // viewPager
	private ArrayList<View> pageViews = null; // 页面列表

	/**
	 * These are pixel sizes: spacing is both the amount taken off the cursor's width and twice its
	 * start offset.
	 */
	private final int tinySpacing = AppUtils.dpToPx(3);
	private final int spacing = AppUtils.dpToPx(10);
	private final int screenWidth = AppUtils.getScreenWidth();
	TextView downText; // 下载中
	TextView finishText; // 下载完成
	private ImageView cursorImage; // 切换页的引导线

	/**
	 * The page the cursor currently sits under. setCursorImg animates from this value, and
	 * PageChangeListener updates it after starting the animation.
	 */
	int currentPage = 0;
	private DownloadPagerAdapter pagerAdapter = null;

	/**
	 * Set when a list reload is due. PageChangeListener reloads the newly selected page, recounts,
	 * and then clears it.
	 */
	boolean pendingRefresh = false;
	Context context;
	View.OnClickListener finishClickListener = null;
	/**
	 * These are read by expandRecordedGroup as the group index to expand in the downloading and
	 * finished lists; both start at 0.
	 */
	int downloadingCount = 0;
	int finishedCount = 0;
	/**
	 * Assigned by BottomStatusTask, then written on the handler's thread by BottomStatusHandler.
	 */
	TextView bottomText;
	ProgressBar bottomProgress;
	/**
	 * Bound to the main looper so that worker threads can post UI updates to it.
	 */
	Handler handler = new DownloadViewHandler(this, Looper.getMainLooper());

	public DownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadView(Context context) {
		super(context);
	}

	/**
	 * 在标签上显示下载中和已完成的个数，负数表示不更新
	 */
	void showTabCounts(int downCount, int finishCount) {
		// Example: downCount 3 sets the downloading tab to its label followed by "(3)"; -1 leaves
		// it unchanged.
		if (downCount >= 0) {
			downText.setText(context.getString(R.string.download_downtext)
					+ "(" + downCount + ")");
		}
		if (finishCount >= 0) {
			finishText.setText(context.getString(R.string.download_finishtext)
					+ "(" + finishCount + ")");
		}
	}

	/**
	 * 展开记录的分组，超出分组数时展开第一个
	 */
	void expandRecordedGroup(ExpandableListView list, int groupCount,
			boolean finished) {
		int group;
		if (finished) {
			group = finishedCount;
		} else {
			group = downloadingCount;
		}
		// Example: with groupCount 2, a recorded index of 3 expands group 0, while an index of 1
		// expands group 1.
		list.expandGroup(group >= groupCount ? 0 : group);
	}

	public void setViewPagerIndex(int i) {
		if (viewPager != null) {
			viewPager.setCurrentItem(i);
		}
	}

	public int getViewPagerIndex() {
		return viewPager == null ? 0 : viewPager.getCurrentItem();
	}

	private static View getFileInfoView(View v) {
		// The view's parent must be a LinearLayout; the file info block is searched for among that
		// parent's descendants.
		final LinearLayout info = (LinearLayout) v.getParent();
		return info.findViewById(R.id.downloadrow_fileinfo);
	}

	/**
	 * 处理下载事件
	 * 
	 * @param what
	 * @param data
	 */
	public final void onEvent(String what, Object data) {
		// Events are told apart by string equality; an unknown name is ignored, and a null name
		// throws NullPointerException.
		if (what.equals("EVT_DOWNLOAD_ON_START")) { // 下载启动事件
			if (viewPager != null) {
				// Marks a refresh and reloads page 0 at once if it is showing; any other page
				// reloads when it is next selected. Then it recounts.
				pendingRefresh = true;
				if (viewPager.getCurrentItem() == 0) {
					selectPage(viewPager, 0);
				}
				loadCounts();
			}
		} else if (what.equals("EVT_DOWNLOAD_ON_PROGRESS")) { // 更新下载进度
			if (data != null) {
				DownloadMsg msg = (DownloadMsg) data;
				@SuppressWarnings("deprecation")
				ExpandableListView listView = (ExpandableListView) viewPager
						.findViewById(R.id.download_List);
				if (listView == null) {
					return;
				}
				// 找到进度条，增加进度值
				DownloadAdapter adapter = (DownloadAdapter) listView
						.getExpandableListAdapter();
				if (adapter == null) {
					return;
				}
				final ProgressBar progress = adapter.getProgressBar(msg.url);
				if (progress == null) {
					return;
				}

				// Each message adds its length to the bar. The bar's running value is then shown
				// as the downloaded size next to the item's file size, which is 0 when the row has
				// no item.
				progress.incrementProgressBy(msg.length);
				final DownloadItem fileItem = (DownloadItem) progress.getTag();
				final LinearLayout fileInfo = (LinearLayout) getFileInfoView(progress);
				TextView size = (TextView) fileInfo
						.findViewById(R.id.downloadrow_filesize);
				// 文件大小设置到控件中
				size.setText(SizeFormatter.formatSize(progress.getProgress())
						+ "/"
						+ SizeFormatter.formatSize(fileItem == null ? 0
								: fileItem.getFileSize()));
				// 按钮还不是下载中状态时，更新为下载中
				LinearLayout btnView = (LinearLayout) adapter
						.getStateView(msg.url);
				// The icon and the label are switched once, when the row is not yet DOWNLOADING, rather
				// than on every progress message.
				if (btnView.getTag() != null
						&& ((DownloadItem) btnView.getTag()).getFileState() != DownloadState.DOWNLOADING) {
					((ImageView) btnView
							.findViewById(R.id.DownloadRow_StateBtnImg))
							.setImageResource(R.drawable.down_pause);
					TextView textview = (TextView) fileInfo
							.findViewById(R.id.downloadrow_statetext);
					textview.setText(R.string.download_downtext);
					fileItem.setFileState(DownloadState.DOWNLOADING);
				}
			}
		} else if (what.equals("EVT_DOWNLOAD_ON_PAUSE")) { // 下载暂停事件
			if (data != null) {
				DownloadMsg msg = (DownloadMsg) data;
				@SuppressWarnings("deprecation")
				ExpandableListView listView = (ExpandableListView) viewPager
						.findViewById(R.id.download_List);
				if (listView == null) {
					return;
				}
				// 找到进度条
				DownloadAdapter adapter = (DownloadAdapter) listView
						.getExpandableListAdapter();
				if (adapter == null) {
					return;
				}
				final ProgressBar progress = adapter.getProgressBar(msg.url);
				if (progress == null) {
					return;
				}

				final DownloadItem fileItem = (DownloadItem) progress.getTag();
				LinearLayout btnView = (LinearLayout) adapter
						.getStateView(msg.url);
				// Only rows that are not already paused are touched.
				if (btnView.getTag() != null
						&& ((DownloadItem) btnView.getTag()).getFileState() != DownloadState.PAUSE) {
					ImageView imgView = (ImageView) btnView
							.findViewById(R.id.DownloadRow_StateBtnImg);
					// The row is switched to paused only when the message itself reports PAUSE.
					if (msg.state == DownloadState.PAUSE) {
						imgView.setImageResource(R.drawable.down_downing);
						LinearLayout layout = (LinearLayout) getFileInfoView(progress);
						TextView textview = (TextView) layout
								.findViewById(R.id.downloadrow_statetext);
						textview.setText(R.string.download_puasetext);
						fileItem.setFileState(DownloadState.PAUSE);
					}
				}
			}
		} else if (what.equals("EVT_DOWNLOAD_ON_FINISHED")) { // 下载结束事件
			if (data != null) {
				final DownloadMsg msg = (DownloadMsg) data;
				// 放到后台线程中执行
				AppUtils.runInBackground(new DownloadEventTask(this, msg));
			}
		} else if (what.equals("EVT_DOWNLOAD_ON_RQ_UI")) {
			if (data != null) {
				// data must render as an integer page index; otherwise parseInt throws
				// NumberFormatException.
				final int page = Integer.parseInt(data.toString());
				// Refreshes the requested page, then recomputes the storage status bar.
				refreshPage(page);
				startBottomUpdate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		try {
			// The same event is forwarded to both tab labels and to the pager before this layout's
			// own handling; any exception makes the result false.
			downText.onTouchEvent(event);
			finishText.onTouchEvent(event);
			viewPager.onTouchEvent(event);
			handled = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			handled = false;
		}
		return handled;
	}

	public void setPageTo(int index) {
		// The call is skipped when the pager is already on index, so no page selection fires.
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
	}

	public final void init(Context context) {
		this.context = context;
		// Inflates into this layout, so the findViewById calls below resolve children of it.
		LayoutInflater.from(context).inflate(R.layout.download_main_view, this,
				true);
		downText = (TextView) findViewById(R.id.down_downtext);
		finishText = (TextView) findViewById(R.id.down_finishtext);
		cursorImage = (ImageView) findViewById(R.id.down_currimg);
		findViewById(R.id.down_back).setOnClickListener(
				new BackClickListener(this, context));
		startBottomUpdate();
		final TabTouchListener tabTouchListener = new TabTouchListener(this);
		downText.setOnTouchListener(tabTouchListener);

		finishText.setOnTouchListener(tabTouchListener);

		// Each list page and the pager are created only if still unset.
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		if (viewPager == null) {
			viewPager = (CustomViewPager) this.findViewById(R.id.down_viewpager);
		}
		if (downListView == null) {
			downListView = ((LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.download_list_view, null));
		}
		if (finishListView == null) {
			finishListView = ((LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.download_finish_list_view, null));
		}
		LayoutParams params = (LayoutParams) cursorImage.getLayoutParams();
		if (params != null) {
			// The cursor spans half the screen minus spacing: screen width 1080 and spacing 30
			// give 510 px.
			params.width = (screenWidth / 2) - spacing;
			cursorImage.setLayoutParams(params);
		}
		Matrix matrix = new Matrix();
		// Shifts the cursor image right by half the spacing, so it sits centred under its tab.
		matrix.postTranslate(spacing / 2, 0);
		cursorImage.setImageMatrix(matrix);
		// currentPage is 0 here, so this only colours the tabs and places the cursor, with no
		// visible movement.
		setCursorImg(0);

		pageViews.add(downListView);
		pageViews.add(finishListView);
		pagerAdapter = new DownloadPagerAdapter(this, pageViews);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		viewPager.setAdapter(pagerAdapter);
	}

	private void startBottomUpdate() {
		new Thread(new BottomStatusTask(this)).start();
	}

	/**
	 * 加载下载和完成数
	 */
	public final void loadCounts() {
		// Each call starts a new thread; the result arrives as message 1005 on the handler.
		new Thread(new CountQueryTask(this)).start();
	}

	/**
	 * 刷新视图
	 */
	public final void refreshAll() {
		refreshPage(-1);
	}

	/**
	 * 刷新页面
	 * 
	 * @param page
	 */
	public final void refreshPage(int page) {
		// Example: on page 0 with page 1 requested, page 0 is reloaded, then the pager moves to 1
		// and the method returns; PageChangeListener then reloads page 1 and the counts because
		// pendingRefresh is set. A negative page, as from refreshAll, only reloads the current
		// page and the counts.
		pendingRefresh = true;
		if (viewPager != null) {
			selectPage(viewPager, viewPager.getCurrentItem());
			if (page >= 0) {
				if (viewPager.getCurrentItem() != page) {
					viewPager.setCurrentItem(page);
					return;
				}
			}
		}
		loadCounts();
	}

	@Override
	public void setOnCreateContextMenuListener(
			OnCreateContextMenuListener onCreateContextMenuListener) {
		super.setOnCreateContextMenuListener(onCreateContextMenuListener);
	}

	/**
	 * 切换图片
	 * 
	 * @param position
	 */
	final void setCursorImg(int position) {
		int tag;
		final TextView[] texts = new TextView[2];
		texts[0] = downText;
		texts[1] = finishText;
		// Slides from the old page's x to the new one's: with a half-width of 540 and spacing 30,
		// going from page 0 to 1 moves from 15 to 555.
		Animation animation = new TranslateAnimation(
				((screenWidth / 2) * currentPage) + (spacing / 2),
				((screenWidth / 2) * position) + (spacing / 2), 0, 0);
		// Keeps the cursor at its end position after the 300 ms animation.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursorImage.clearAnimation();
		cursorImage.startAnimation(animation);
		// The selected tab gets the line colour and the other gets the secondary text colour.
		for (tag = 0; tag < texts.length; tag++) {
			if (position == tag) {
				texts[tag].setTextColor(getResources().getColor(
						R.color.app_center_page_bar_line));
			} else {
				texts[tag].setTextColor(getResources().getColor(
						R.color.app_center_page_bar_text_2));
			}
		}
	}

	/**
	 * 选择页
	 * 
	 * @param view
	 * @param index
	 */
	void selectPage(View view, int index) {
		// Page 0 binds the downloading list and its listeners, and page 1 the finished list. Page
		// 2 only starts a load with no list, and any other index does nothing.
		switch (index) {
		case 0: {
			TextView emptyView = (TextView) view
					.findViewById(R.id.downloadExp_EmptyTextView);
			@SuppressWarnings("deprecation")
			ExpandableListView expList = (ExpandableListView) view
					.findViewById(R.id.download_List);
			// Returns quietly when the page's list is not found under the given view.
			if (expList == null) {
				break;
			}
			// The empty view is attached once and then reused.
			if (expList.getEmptyView() == null) {
				expList.setEmptyView(emptyView);
			}
			bindGroupListener(expList, false);
			expList.setOnChildClickListener(new ChildClickListener(this));
			expList.setOnCreateContextMenuListener(new ContextMenuListener(this,
					expList));
			loadPageData(expList, emptyView, index);
		}
			break;
		case 1: {
			TextView emptyView = (TextView) view
					.findViewById(R.id.download_EmptyTextView);
			@SuppressWarnings("deprecation")
			ExpandableListView expList = (ExpandableListView) view
					.findViewById(R.id.download_finish_List);
			if (expList == null) {
				break;
			}
			if (expList.getEmptyView() == null) {
				expList.setEmptyView(emptyView);
			}
			bindGroupListener(expList, true);
			expList.setOnCreateContextMenuListener(new DownloadContextMenuListener(
					this, expList));
			loadPageData(expList, emptyView, index);
		}
			break;
		case 2:
			loadPageData(null, null, index);
			break;
		}
	}

	private void loadPageData(View list, TextView emptyView, int index) {
		// Each load runs on its own thread through DownloadLoadTask.
		new Thread(new DownloadLoadTask(this, emptyView, list, index)).start();
	}

	private void bindGroupListener(ExpandableListView list, boolean finished) {
		list.setOnGroupExpandListener(new GroupExpandListener(this, list,
				finished));
	}

	public View.OnClickListener getOnFinishBtnClickListener() {
		return finishClickListener;
	}

	public void setOnFinishBtnClickListener(OnClickListener l) {
		this.finishClickListener = l;
	}

	public final void scheduleRefresh() {
		// Runs DownloadCheckTask on the main thread 600 ms from now.
		handler.postDelayed(new DownloadCheckTask(this), 600);
	}
}
