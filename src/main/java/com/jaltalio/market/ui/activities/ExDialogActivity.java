/*
 * Implements a file browser shown as a full-screen dialog that hands a chosen path back to the
 * caller. currentPath names the listed directory: loadFiles reads it into fileItems,
 * FileListAdapter shows those entries, and updatePathBar rebuilds the breadcrumb bar. Navigating
 * therefore always runs in the same order: set currentPath, reload fileItems, rebuild the
 * breadcrumbs, then notify the adapter. In openMode 4 only directories are listed, and the select
 * button returns the current directory. In the other modes, tapping a file returns that file
 * through setResult.
 */
package com.jaltalio.market.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.NavBarHelper;
import com.jaltalio.market.ui.view.CreateDirDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExDialogActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = ExDialogActivity.class.getSimpleName();

	@Override
	protected final String getPageName() {
		return TAG;
	}

	/**
	 * loadFiles reads this, so it must be set before each reload. It starts at "/" and is replaced
	 * by the path of the intent's data Uri when one is given.
	 */
	String currentPath = "/";
	/**
	 * Comes from EXTRA_ID_OPEN, default 0. Mode 0 also enables long-clicks on list items. Mode 4
	 * switches to directory selection. Any other value only hides the select button.
	 */
	int openMode = 0;
	ListView fileList = null;
	private TextView titleView = null;
	private LinearLayout directoryLayout = null;
	Handler handler = new Handler();
	/**
	 * One map per entry, with keys "title" (name), "info" (full path), "img" (drawable id) and
	 * "fileNum" (count as a string). The whole list is replaced on each navigation, and the
	 * adapter is then notified.
	 */
	List<Map<String, Object>> fileItems;
	HorizontalScrollView scrollLayout;
	private View addFolderButton;
	private View selectedButton;

	/**
	 * The 2 set here is always overwritten in onCreate by the saved value, whose default is 3.
	 * Both this and sortDescending are passed unchanged to CacheUtils.sortFiles.
	 */
	int sortOrder = 2;
	boolean sortDescending = false;
	/**
	 * Null means every entry is listed. It is set to a DirectoryFilter only in mode 4, and it is
	 * also passed to countFiles so folder counts use the same filter.
	 */
	private FileFilter fileFilter;
	/**
	 * Copied from EXTRA_ID_STR and echoed back unchanged in the result bundle.
	 */
	private String extraStr;

	/**
	 * 将 start 之后的文字缩小并设为次要颜色
	 */
	static SpannableStringBuilder createSubTextSpan(ExDialogActivity activity, int start, String text) {
		// Both spans run from start to the end of the text. For example, text "Music 12" with
		// start 6 styles only "12", shrinking it to 70% size. start must lie within the text.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new RelativeSizeSpan(0.7F), start, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
				R.color.voice_msg_left_text)), start, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 进入指定目录并刷新列表
	 */
	static void openDirectory(ExDialogActivity activity, String path) {
		// Does the same steps as the directory branch of onItemClick, and in the same order,
		// because loadFiles reads currentPath.
		activity.currentPath = path;
		activity.fileItems = activity.loadFiles();
		activity.updatePathBar(activity.currentPath);
		((BaseAdapter) activity.fileList.getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (NavBarHelper.isSmartBarDevice()) {
			NavBarHelper.hideNavigationBar(this.getWindow().getDecorView());
		}
		

		setContentView(R.layout.exdialog_layout);
		SharedPreferences prefs = AppData.getInstance().prefs;
		sortOrder = prefs.getInt("DIR_ORDER_FLAG", 3);
		sortDescending = prefs.getBoolean("DIR_ORDER_ASC_FLAG", false);
		directoryLayout = (LinearLayout) findViewById(R.id.directory_layout);
		scrollLayout = (HorizontalScrollView) findViewById(R.id.scroll_layout);
		addFolderButton = findViewById(R.id.add_folder);
		selectedButton = findViewById(R.id.ex_selected_btn);
		selectedButton.setOnClickListener(this);
		addFolderButton.setOnClickListener(this);

		findViewById(R.id.order).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String titleText = bundle.getString("EXTRA_ID_TITLE");
			extraStr = bundle.getString("EXTRA_ID_STR");
			openMode = bundle.getInt("EXTRA_ID_OPEN", 0);
			Uri uri = intent.getData();
			if (uri != null) {
				currentPath = uri.getPath();
			}
			// The select button becomes visible in this mode. Passing 0 removes the add-folder
			// button's right-alignment rule, and it is placed left of the select button instead.
			if (openMode == 4) {
				RelativeLayout.LayoutParams lp  = (RelativeLayout.LayoutParams)addFolderButton.getLayoutParams();
				if(lp != null){
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					lp.addRule(RelativeLayout.LEFT_OF, R.id.ex_selected_btn);
					addFolderButton.setLayoutParams(lp);
				}
				selectedButton.setVisibility(View.VISIBLE);
				fileFilter = new DirectoryFilter(this);
			} else {
				if (selectedButton != null
						&& selectedButton.getVisibility() != View.GONE)
					selectedButton.setVisibility(View.GONE);
			}
			titleView.setText(titleText);
			titleView.setOnClickListener(this);
			updatePathBar(currentPath);
		}

		// Loaded before the adapter is created, so the adapter sees the first listing.
		fileItems = loadFiles();
		FileListAdapter adapter = new FileListAdapter(this, this);
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams dialogWindowAttr = getWindow()
				.getAttributes();
		// Stretches the dialog window to the full display size.
		dialogWindowAttr.height = currentDisplay.getHeight(); // 高度设置为屏幕
		dialogWindowAttr.width = currentDisplay.getWidth(); // 宽度设置为屏幕
		this.getWindow().setAttributes(dialogWindowAttr);
		fileList = (ListView) findViewById(R.id.fileList);
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(this);
		if (openMode == 0) {
			fileList.setOnItemLongClickListener(new FileLongClickListener(this));
		}
	}

	/**
	 * 更新目录路径显示
	 */
	final void updatePathBar(String targetPath) {
		// Breadcrumbs are rebuilt from scratch for every path. "/" is a special case because
		// "/".split("/") gives an empty array, so no crumb would be added. For "/sdcard/Download"
		// the split gives ["", "sdcard", "Download"]: index 0 (the empty segment before the
		// leading slash) shows the file_first_dir label, and indexes 1 and 2 each get a listener
		// holding their index and the whole array.
		directoryLayout.removeAllViews();
		if ("/".equals(targetPath)) {
			View rootDirView = createDirectoryView(getString(R.string.file_root));
			rootDirView.setOnClickListener(new RootButtonListener(this));
			directoryLayout.addView(rootDirView);
		} else {
			String[] segments = targetPath.split("/");
			for (int i = 0; i < segments.length; i++) {
				View directoryView = null;
				if (i == 0) {
					directoryView = createDirectoryView(getString(R.string.file_first_dir));
					// 注册点击事件
					directoryView.setOnClickListener(new RootFolderListener(this));
				} else {
					directoryView = createDirectoryView(segments[i]);
					// 注册点击事件
					directoryView
							.setOnClickListener(new BreadcrumbClickListener(this, i,
									segments));
				}
				directoryLayout.addView(directoryView);
			}
		}

		// Posted 100 ms later rather than run now, so the crumb views just added can be laid out
		// first.
		handler.postDelayed(new ScrollToEndTask(this), 100L);

	}

	private View createDirectoryView(String pathName) {
		View parentView = LayoutInflater.from(this).inflate(
				R.layout.dir_text_view, null);
		TextView textView = (TextView) parentView.findViewById(R.id.dirTitle);
		textView.setText(pathName);
		return parentView;

	}

	/**
	 * @Title: loadFiles
	 * @Description: 加载指定目录文件,文件夹加入文件个数统计
	 * @return List<Map<String,Object>>
	 */
	final List<Map<String, Object>> loadFiles() {
		// listFiles returns null when the path is not a readable directory. In that case an empty
		// list is returned, and the screen shows no entries.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		File currentFile = new File(currentPath);

		File[] files = null;

		if (fileFilter != null) {
			files = currentFile.listFiles(fileFilter);
		} else
			files = currentFile.listFiles();
		if (files != null) {
			// A failed sort is ignored, and the entries keep the order listFiles gave.
			try {
				CacheUtils.sortFiles(files, sortOrder, sortDescending);
			} catch (Exception e) {
			}
		}

		if (null != files) {
			for (int i = 0; i < files.length; i++) {
				Map<String, Object> objMap = new HashMap<String, Object>();
				objMap.put("title", files[i].getName());
				objMap.put("info", files[i].getPath());
				// 设置文件图标
				if (files[i].isDirectory()) {
					objMap.put("img", R.drawable.ic_file_type_dir);
					// 统计文件夹下文件个数
					try {
						// If counting fails, the count falls back to "0", just as it is for plain
						// files.
						objMap.put("fileNum",
								"" + CacheUtils.countFiles(files[i], fileFilter));
					} catch (Exception e) {
						e.printStackTrace();
						objMap.put("fileNum", "0");
					}
				} else {
					objMap.put("fileNum", "0");
					objMap.put("img", CacheUtils.getFileIcon(files[i]));
				}
				list.add(objMap);
			}
		}
		return list;
	}

	

	final void returnSelectedFile(String path) {
		// The result carries the path as a file Uri with a custom directory MIME type, plus
		// EXTRA_ID_STR. finish() then closes the picker.
		Bundle extras = new Bundle();
		extras.putString("results", "Thanks");
		extras.putString("EXTRA_ID_STR", extraStr);
		Intent intent = new Intent();
		intent.putExtras(extras);
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "vnd.android.cursor.dir/jaltalio.explorer.file");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The icon id decides the action: the folder icon and ex_back both navigate to the
			// path stored under "info". Any exception, such as a position beyond fileItems or a
			// missing "img", is swallowed, and the click does nothing.
			int icon = (Integer) fileItems.get(position).get("img");
			if (icon == R.drawable.ic_file_type_dir
					|| icon == R.drawable.ex_back) {
				currentPath = (String) fileItems.get(position).get("info");
				if (currentPath != null) {
					fileItems = loadFiles();
					updatePathBar(currentPath);
					BaseAdapter listAdapter = (BaseAdapter) fileList
							.getAdapter();
					listAdapter.notifyDataSetChanged();
				}
			} else {
				// In mode 4 a file tap only records its position, and nothing is returned.
				if (openMode == 4) {
					selectedPosition = position;
				} else
					returnSelectedFile((String) fileItems.get(position).get(
							"info"));
			}

		} catch (Exception e) {

		}
	}

	/**
	 * -1 means nothing has been selected yet.
	 */
	int selectedPosition = -1;

	PopupWindow orderPopup = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title closes the picker without setting a result.
		case R.id.title:
			finish();
			break;
		case R.id.order:

			String[] orderTypes = new String[] {
					getString(R.string.file_order_name),
					getString(R.string.file_order_size),
					getString(R.string.file_order_time),
					getString(R.string.file_order_type) };

			ListView child = new ListView(this);
			child.setDivider(new ColorDrawable(getResources().getColor(
					R.color.button_line_a_90)));
			child.setCacheColorHint(0);
			child.setDividerHeight(1);
			child.setBackgroundResource(R.drawable.login_btn);
			child.setAdapter(new SortOrderAdapter(this, orderTypes));
			// The popup is a fixed 70 dp wide, and its height wraps the four options.
			PopupWindow popupWindow = new PopupWindow(child, AppUtils.dpToPx(70.0F),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));

			popupWindow.setAnimationStyle(R.style.AnimationPopWin);
			popupWindow.showAsDropDown(v, 0, 0);
			// These settings are changed after showAsDropDown, so update() is needed to apply them
			// to the popup already on screen.
			popupWindow.setFocusable(true);
			popupWindow
					.setOnDismissListener(new SortPopupDismissListener(this));
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			child.setOnKeyListener(new MenuKeyDismissListener(this, popupWindow));
			child.setOnItemClickListener(new SortOrderClickListener(this, popupWindow,
					child));
			break;
		case R.id.add_folder:

			CreateDirDialog cdd = new CreateDirDialog(this, new CreateFolderCallback(this));
			cdd.show();
			break;
		case R.id.ex_selected_btn:
			// Returns the directory being browsed, not a tapped entry.
			returnSelectedFile(currentPath);
			break;
		}
	}

	

}
