/*
 * Exercises the file picker activity on a small tree under external storage. It covers browsing
 * folders by breadcrumbs, returning a picked file or folder to the caller, keeping the sort order
 * and direction across openings, and the create, rename, property, send, delete and open actions.
 * Each picker is launched through the ACTION_PICK intent that the manifest routes to it, with the
 * mode in EXTRA_ID_OPEN. The helpers read entries from fileItems and the breadcrumb bar, and act
 * through list clicks and popup menus.
 */
package com.jaltalio.market.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
	/**
	 * Data type the picker must resolve for and echo back in its result.
	 */
	static final String TYPE = "vnd.android.cursor.dir/jaltalio.explorer.file";
	File home;

	/**
	 * Builds home with a docs folder (holding big.txt of 300 bytes and an empty old folder),
	 * notes.txt of 10 bytes and a.png of 20 bytes; these sizes drive the size sort and the
	 * property check.
	 */
	@Before
	public void files() throws Exception {
		Phone.boot();
		home = new File(Environment.getExternalStorageDirectory(), "home");
		new File(home, "docs/old").mkdirs();
		write(new File(home, "docs/big.txt"), 300);
		write(new File(home, "notes.txt"), 10);
		write(new File(home, "a.png"), 20);
	}

	/**
	 * Writes a file of exactly size zero-valued bytes.
	 */
	static void write(File file, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}

	/** Another screen asks for a file or folder, as the picker's type says. */
	ExDialogActivity pick(int mode) {
		// EXTRA_ID_STR carries a string the picker must hand back unchanged in its result.
		Intent ask = new Intent(Intent.ACTION_PICK).setDataAndType(Uri.fromFile(home), TYPE)
				.putExtra("EXTRA_ID_TITLE", "Choose").putExtra("EXTRA_ID_STR", "token").putExtra("EXTRA_ID_OPEN", mode);
		// Checks that the manifest routes this intent to the picker before the picker is built
		// from it directly.
		assertEquals(ExDialogActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ask, 0).activityInfo.name);
		return Robolectric.buildActivity(ExDialogActivity.class, ask).setup().get();
	}

	static List<String> titles(ExDialogActivity picker) {
		List<String> titles = new ArrayList<String>();
		for (java.util.Map<String, Object> item : picker.fileItems) {
			titles.add((String) item.get("title"));
		}
		return titles;
	}

	static void tap(ExDialogActivity picker, String title) {
		int position = titles(picker).indexOf(title);
		// The position is the entry's index in fileItems, which relies on the list showing entries
		// in that same order.
		picker.fileList.performItemClick(null, position, 0);
	}

	/**
	 * Reads the title of each breadcrumb; the test below relies on the current folder coming last.
	 */
	static List<String> crumbs(ExDialogActivity picker) {
		List<String> crumbs = new ArrayList<String>();
		LinearLayout bar = (LinearLayout) picker.findViewById(R.id.directory_layout);
		for (int i = 0; i < bar.getChildCount(); i++) {
			crumbs.add(((TextView) bar.getChildAt(i).findViewById(R.id.dirTitle)).getText().toString());
		}
		return crumbs;
	}

	@Test
	public void foldersAreBrowsedByBreadcrumbsAndATappedFileGoesBackWithTheCallersString() throws Exception {
		ExDialogActivity picker = pick(1);
		tap(picker, "docs");
		assertEquals(new File(home, "docs").getPath(), picker.currentPath);
		List<String> crumbs = crumbs(picker);
		assertEquals("docs", crumbs.get(crumbs.size() - 1));
		assertTrue(titles(picker).contains("big.txt"));
		LinearLayout bar = (LinearLayout) picker.findViewById(R.id.directory_layout);
		// The crumb before the last one is the parent folder, home, and clicking it goes back up.
		bar.getChildAt(bar.getChildCount() - 2).performClick();
		assertEquals(home.getPath(), picker.currentPath);
		tap(picker, "notes.txt");
		// In mode 1, tapping a file ends the picker with RESULT_OK, the file's URI, the picker
		// type and the caller's token.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Uri.fromFile(new File(home, "notes.txt")), result.getData());
		assertEquals(TYPE, result.getType());
		assertEquals("token", result.getStringExtra("EXTRA_ID_STR"));
	}

	/**
	 * Opens the order popup, picks the entry at index order, and idles so the re-sorted list is in
	 * place.
	 */
	static void sortBy(ExDialogActivity picker, int order) throws Exception {
		picker.findViewById(R.id.order).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView()).performItemClick(null, order, 0);
		Phone.idle(500);
	}

	@Test
	public void theChosenOrderAndDirectionAreKeptAndModeFourPicksTheFolder() throws Exception {
		ExDialogActivity picker = pick(4);
		assertFalse("mode 4 lists folders", titles(picker).contains("notes.txt"));
		// Picking name order twice flips the direction to descending, as the next picker shows.
		sortBy(picker, 0);
		sortBy(picker, 0);
		// A fresh picker reads back the saved order and direction.
		picker = pick(0);
		assertEquals(0, picker.sortOrder);
		assertTrue(picker.sortDescending);
		// Here the files come before the folder, each group descending by name.
		assertEquals("[notes.txt, a.png, docs]", titles(picker).toString());
		sortBy(picker, 1);
		picker = pick(0);
		assertEquals(1, picker.sortOrder);
		// Sorted by size, descending, a.png at 20 bytes comes before notes.txt at 10.
		assertTrue("by size, still descending", titles(picker).indexOf("a.png") < titles(picker).indexOf("notes.txt"));
		ExDialogActivity folders = pick(4);
		tap(folders, "docs");
		// In mode 4 the select button returns the folder being shown, here docs.
		folders.findViewById(R.id.ex_selected_btn).performClick();
		assertEquals(Uri.fromFile(new File(home, "docs")), shadowOf(folders).getResultIntent().getData());
	}

	/** Long-presses an entry and picks an action of its menu. */
	static void operate(ExDialogActivity picker, String title, int action) {
		int position = titles(picker).indexOf(title);
		picker.fileList.getOnItemLongClickListener().onItemLongClick(picker.fileList, picker.fileList, position, 0);
		picker.orderPopup.getContentView().findViewById(action).performClick();
	}

	@Test
	public void aFolderIsCreatedAndAFileIsRenamedShownSentAndDeleted() throws Exception {
		ExDialogActivity picker = pick(0);
		// New folder: the yes button of the name dialog creates home/music, and the folder appears
		// in the list.
		picker.findViewById(R.id.add_folder).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.dir_name_edit)).setText("music");
		ask.findViewById(R.id.yes).performClick();
		assertTrue(new File(home, "music").isDirectory());
		assertTrue(titles(picker).contains("music"));
		operate(picker, "notes.txt", R.id.rename_file);
		ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.dir_name_edit)).setText("todo.txt");
		ask.findViewById(R.id.yes).performClick();
		assertTrue(new File(home, "todo.txt").exists());
		assertTrue(titles(picker).contains("todo.txt"));
		operate(picker, "todo.txt", R.id.file_property);
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) info.findViewById(R.id.file_name)).getText().toString().endsWith("todo.txt"));
		// The property dialog shows the renamed 10-byte file, so its size text contains 10.
		assertTrue(((TextView) info.findViewById(R.id.file_size)).getText().toString().contains("10"));
		operate(picker, "todo.txt", R.id.send_file);
		// Send starts a chooser that wraps an ACTION_SEND intent.
		Intent send = shadowOf(picker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		operate(picker, "todo.txt", R.id.delete_file);
		ShadowDialog.getLatestDialog().findViewById(R.id.voice_clean_yes).performClick();
		// The idle gives the deletion and the list refresh time to complete before the checks.
		Phone.idle(1000);
		assertFalse(new File(home, "todo.txt").exists());
		assertFalse(titles(picker).contains("todo.txt"));
		// Open on a folder browses into it instead of returning it.
		operate(picker, "docs", R.id.open_file);
		assertEquals(new File(home, "docs").getPath(), picker.currentPath);
	}
}
