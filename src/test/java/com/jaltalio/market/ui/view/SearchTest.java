package com.jaltalio.market.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.model.SearchRecordDbHelper;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void suggestionsResultsHistoryNewestFirstAgainAndCleared() throws Exception {
		final AppCenterActivity main = Phone.mainScreen();
		SearchRecordDbHelper.getInstance(main).clearSearchRecords();
		final AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.UrlText);
		box.setText("tun");
		assertTrue("suggestions while typing", Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter names = box.getAdapter();
				return names.getCount() == 1 && "Tunes".equals(names.getItem(0));
			}
		}));
		main.searchFor("tunes");
		Phone.idle(200);
		final SearchFragment results = (SearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return results.items != null && results.items.size() == 1;
			}
		}));
		assertEquals("org.sample.music", results.items.get(0).referer);
		main.searchFor("chess");
		main.findViewById(R.id.edit_delete_img).performClick();
		main.onClick(box);
		Phone.idle(200);
		final SearchSuggestionFragment history = (SearchSuggestionFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return history.showingHistory && history.searchResults.size() == 2;
			}
		}));
		assertEquals(Arrays.asList("chess", "tunes"), history.searchResults);
		history.listView.performItemClick(null, 2, 0);
		Phone.idle(200);
		assertEquals("tunes", box.getText().toString());
		main.findViewById(R.id.edit_delete_img).performClick();
		main.onClick(box);
		Phone.idle(800);
		final SearchSuggestionFragment again = (SearchSuggestionFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return again.searchResults.size() == 2 && again.listView.getChildCount() == 4;
			}
		}));
		again.listView.getChildAt(3).performClick();
		assertTrue(SearchRecordDbHelper.getInstance(main).getSearchRecords().isEmpty());
	}
}
