/*
 * Tests search from Home and the list screen. Home's search sends the first twenty honey matches
 * in id order, and the getnextlist link sends the rest. A search on a category list stays within
 * that category. An empty word or a word with no match gives find_not. A tapped recipe sends all
 * six of its text columns, whether the list came from a category or a search.
 */
package com.oblarix.free.jiewine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblarix.free.jiewine.main.MH_BoyGirl;
import com.oblarix.free.jiewine.main.MH_BoyGirlList;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Search from Home, and the list screen. */
public class ListTest extends ScreenCase {

	static MH_BoyGirlList search(MH_BoyGirl home, String word) throws Exception {
		// Touching the button down shows the search bar (rrrr) before anything is typed.
		touch(home.findViewById(R.id.ssButton), MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rrrr).getVisibility());
		find(home, word);
		MH_BoyGirlList list = Launch.next(home);
		Launch.pageLoaded(list);
		return list;
	}

	@Test
	public void searchFromHomeListsTheFirstTwentyMatches() throws Exception {
		MH_BoyGirlList list = search(home(), "蜂蜜");
		assertEquals(text(R.string.main14),
				((TextView) list.findViewById(R.id.titletext)).getText().toString());
		List<String> args = call(list, "list(");
		// For the first twenty of the honey matches, the first argument is "1" and the third is
		// "2".
		assertEquals("1", args.get(0));
		// The matches are expected in id order, and the first page holds twenty of them.
		assertEquals(rows(MATCHES, HONEY).subList(0, 20), ids(args.get(1)));
		assertEquals("2", args.get(2));
	}

	@Test
	public void anEmptyWordOrNoMatchIsNotFound() throws Exception {
		MH_BoyGirl home = home();
		find(home, " ");
		dialog(R.string.find_not);
		find(home, "咖啡");
		dialog(R.string.find_not);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void getnextlistSendsTheNextTwentyMatches() throws Exception {
		MH_BoyGirlList list = search(home(), "蜂蜜");
		call(list, "list(");
		link(list, "http://pages.qz.example/getnextlist");
		// After getnextlist, the next list( call starts with '2' and holds every match after the
		// first twenty.
		List<String> args = call(list, "list('2'");
		List<Integer> matches = rows(MATCHES, HONEY);
		assertEquals(matches.subList(20, matches.size()), ids(args.get(1)));
	}

	@Test
	public void aSearchOnACategoryListStaysInTheCategory() throws Exception {
		MH_BoyGirlList list = category(home(), 1);
		call(list, "list(");
		find(list, "蜂蜜");
		// A search on category 1 only finds matches whose tid is 1.
		assertEquals(rows("tid=1 and (" + MATCHES + ")", HONEY), ids(call(list, "list(").get(1)));
		find(list, "咖啡");
		dialog(R.string.find_not);
	}

	@Test
	public void aRecipeOpensItsDetailInCategoryAndSearchMode() throws Exception {
		assertRecipe(5, call(detail(category(home(), 2), 5), "detail(").get(0));
		// The seventh match (index 6) shows that a recipe opened from search results sends its own
		// row.
		int match = rows(MATCHES, HONEY).get(6);
		assertRecipe(match, call(detail(search(home(), "蜂蜜"), match), "detail(").get(0));
	}

	/**
	 * Compares the six text columns of the recipe the page received with the table's row for that
	 * id.
	 */
	static void assertRecipe(int id, String sent) throws Exception {
		JSONObject shown = new JSONObject(sent), row = recipe(id);
		for (String key : new String[] { "title", "formula", "usage", "application", "file4",
				"file5" }) {
			assertEquals(key, row.getString(key), shown.getString(key));
		}
	}

	@Test
	public void backClosesTheList() throws Exception {
		MH_BoyGirlList list = category(home(), 3);
		// The title bar's back button finishes the list.
		list.findViewById(R.id.titleback).performClick();
		assertEquals(true, list.isFinishing());
	}
}
