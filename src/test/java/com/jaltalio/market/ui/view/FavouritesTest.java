/*
 * One test stars Notes on its detail page, finds it as the only favourite under the My page, then
 * unstars it and expects the favourites list to become empty. The detail page is opened through
 * openDetail and closed with finish() each time, and the favourites fragment is found in
 * fragment_layout.
 */
package com.jaltalio.market.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.activities.AppDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	private static AppDetailActivity openDetail(AppCenterActivity main, int row) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.mPager).findViewById(R.id.appList);
		// The clicked child view is passed along with its position, and Phone.follow returns the
		// detail activity that the click started.
		list.performItemClick(list.getChildAt(row), row, 0);
		return Phone.follow(AppDetailActivity.class);
	}

	@Test
	public void anAppStarredOnItsDetailPageIsAFavouriteUntilUnstarred() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		AppDetailActivity detail = openDetail(main, 2);
		assertEquals("Notes", ((android.widget.TextView) detail.findViewById(R.id.app_name)).getText().toString());
		// app_fav toggles: this first click stars the app, and the same click further down unstars
		// it.
		detail.findViewById(R.id.app_fav).performClick();
		detail.finish();
		main.findViewById(R.id.bar_my).performClick();
		main.mainFragments.get(3).getView().findViewById(R.id.My_fav).performClick();
		Phone.idle(200);
		// Opening My_fav puts the favourites fragment in fragment_layout, where it is looked up
		// after a short idle.
		final FavFragment favourites = (FavFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return favourites.items != null && favourites.items.size() == 1;
			}
		}));
		// Favourites are keyed by package name, which is held in referer.
		assertEquals("org.sample.notes", favourites.items.get(0).referer);
		main.findViewById(R.id.title_back_btn).performClick();
		detail = openDetail(main, 2);
		detail.findViewById(R.id.app_fav).performClick();
		detail.finish();
		main.findViewById(R.id.bar_my).performClick();
		main.mainFragments.get(3).getView().findViewById(R.id.My_fav).performClick();
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				// The fragment captured earlier is polled again, so this passes only if reopening
				// refreshes that same instance's items.
				return favourites.items.isEmpty();
			}
		}));
	}
}
