/*
 * Lists search strings in a ListView backed by a SearchHistoryAdapter and sends a tapped string to
 * AppCenterActivity.searchFor. onCreate reads the key that newInstance stored and gets shared
 * singletons. onCreateView inflates a header and a footer, and the footer gets a
 * ClearHistoryListener; showHeaderFooter and hideHeaderFooter attach and detach them.
 * onActivityCreated posts a DelayedSearchRunnable 500 ms later. The pull callbacks pause image
 * flushing and the activity's refresh when a pull starts and resume both when it stops.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.ImageLoader;
import com.jaltalio.market.model.CacheDbHelper;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.SearchRecordDbHelper;
import com.jaltalio.market.model.items.MobInfo;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "ValidFragment", "HandlerLeak" })
public class SearchSuggestionFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullListener {

	private final static String TAG = SearchSuggestionFragment.class.getSimpleName();
	private static MobInfo mobInfo;

	static {
		mobInfo = new MobInfo();
	}

	ListView listView = null;
	// Created empty in onCreate; onItemClick indexes it by row position.
	List<String> searchResults = null;
	private Map<String, PluginItem> items;
	private ImageLoader downloadHelper = null;
	private PluginDatabase cache;
	private BroadcastReceiver receiver = null;
	private CacheDbHelper pluginManager;
	SearchRecordDbHelper searchHistory;
	SearchHistoryAdapter historyAdapter = null;
	// While true, onItemClick subtracts one from each position to allow for the header row.
	Boolean showingHistory = false;
	private View headerView;
	private View footerView;
	private int pageIndex = 0;
	String searchKey;

	// onCreate reads "search_key" from the arguments, so a fragment not made here has null
	// arguments and fails in onCreate.
	public static SearchSuggestionFragment newInstance(String pageKey) {
		SearchSuggestionFragment fragment = new SearchSuggestionFragment();
		Bundle args = new Bundle();
		args.putString("search_key", pageKey);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.items = AppData.getInstance().downloadingItems;
		downloadHelper = ImageLoader.getInstance(getActivity());
		this.searchResults = new ArrayList<String>();
		this.cache = PluginDatabase.getInstance(getActivity());
		// The key is read once here and is not re-read if the arguments change later.
		searchKey = getArguments().getString("search_key");
		searchHistory = SearchRecordDbHelper.getInstance(getActivity());
		pluginManager = CacheDbHelper.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_list_fragment, null);
		listView = (ListView) view.findViewById(R.id.search_listview);

		historyAdapter = new SearchHistoryAdapter(this);

		listView.setDividerHeight(0);
		listView.setAdapter(historyAdapter);
		listView.setOnItemClickListener(this);

		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.search_list_head, null);
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.search_list_foot, null);

		headerView.setOnClickListener(null);
		footerView.setOnClickListener(new ClearHistoryListener(this));

		return view;
	}

	// new Handler() binds to the looper of the thread that constructs the fragment, and the
	// delayed search runs on that thread.
	private Handler handler = new Handler();

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Without history, a position indexes searchResults directly, and the size check drops any
		// position past the end of the list.
		if (searchResults.size() > position && !showingHistory) {
			((AppCenterActivity) getActivity()).searchFor((String) searchResults.get(position));
		}
		// The two branches never both run for one tap, because the first needs showingHistory to
		// be false.
		if (showingHistory) {
			// the header view takes position 0 while history is shown
			((AppCenterActivity) getActivity()).searchFor((String) searchResults.get(position - 1));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The search is deferred by 500 ms through the fragment's handler, so it starts after the
		// activity has been created.
		handler.postDelayed(new DelayedSearchRunnable(this), 500);
	}

	@Override
	public final void onStartRefresh() {
		// autoFlush stays off until onStopRefresh calls startFlushing; the activity's refresh is
		// paused for the same span.
		ImageLoader.getInstance(getContext()).autoFlush = false;

		((AppCenterActivity) getActivity()).setRefreshPaused(true);
	}

	@Override
	public final void onLoadMore() {
	}

	@Override
	public final void onStopLoadMore() {
	}

	@Override
	public final void onStopRefresh() {
		ImageLoader.getInstance(getContext()).startFlushing();

		((AppCenterActivity) getActivity()).setRefreshPaused(false);
	}

	// Adding the header moves every row down one position, which onItemClick handles only while
	// showingHistory is true; this method does not set that flag.
	public final void showHeaderFooter() {
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
	}

	public final void hideHeaderFooter() {
		// removeHeaderView and removeFooterView return false and change nothing if the view is not
		// attached.
		listView.removeHeaderView(headerView);
		listView.removeFooterView(footerView);
	}
}
