/*
 * Robolectric tests of the search screen and DBConnect's search queries on the test database. They
 * cover when typing starts a search, and how the Go button and the food-group spinner change the
 * listed rows. They also check which intent a tapped row starts, and how searchFoods handles word
 * order, plurals, case and special characters.
 */
package nutrition.facts.guide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void typingTwoCharactersOrPressingGoSearchesAndATapOpensTheFood() throws Exception {
		SearchResultsList search = Screens.start();
		EditText box = (EditText) search.findViewById(R.id.searchFoods);

		box.setText("spinach");
		// Setting two or more characters searches at once, without pressing Go.
		assertEquals(Arrays.asList("Spinach, raw"), Screens.listed(search));

		box.setText("k");
		// A single character does not search, so the spinach result stays listed.
		assertEquals(Arrays.asList("Spinach, raw"), Screens.listed(search));
		search.findViewById(R.id.searchGo).performClick();
		// Go searches even a single character. k matches inside words such as skin, Chicken and
		// Milk.
		assertEquals(Arrays.asList("Apples, raw, with skin", "Potatoes, flesh and skin, raw",
		 "Chicken, broilers or fryers, breast, meat only, cooked, roasted",
		 "Chicken, broilers or fryers, breast, meat only, raw", "Milk, whole, 3.25% milkfat, with added vitamin D"),
		 Screens.listed(search));

		Intent food = Screens.tap(search, 4);
		assertEquals(ViewFoodItem.class.getName(), food.getComponent().getClassName());
		// The fifth row, the milk, carries its database id 2 as the extra, not its row position.
		assertEquals("2", food.getStringExtra("foodID"));
	}

	@Test
	public void aFoodGroupNarrowsTheResults() throws Exception {
		SearchResultsList search = Screens.start();
		((EditText) search.findViewById(R.id.searchFoods)).setText("raw");
		assertEquals(Arrays.asList("Apples, raw, with skin", "Bananas, raw", "Oranges, raw, all commercial varieties",
		 "Broccoli, raw", "Carrots, raw", "Potatoes, flesh and skin, raw", "Spinach, raw",
		 "Chicken, broilers or fryers, breast, meat only, raw", "Egg, whole, raw, fresh",
		 "Fish, salmon, Atlantic, wild, raw"), Screens.listed(search));

		Spinner groups = (Spinner) search.findViewById(R.id.food_groups_spinner);
		// Six entries: All Categories plus five groups, the same count getFoodGroups returns
		// below.
		assertEquals(6, groups.getCount());
		assertEquals("Fruits and Fruit Juices", groups.getItemAtPosition(3));
		groups.setSelection(3);
		// Idling the main looper lets the selection listener rerun the search within the chosen
		// group.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Apples, raw, with skin", "Bananas, raw", "Oranges, raw, all commercial varieties"),
		 Screens.listed(search));
	}

	@Test
	public void searchFoodsMatchesEveryWordDropsPluralSAndStripsSpecialCharacters() throws Exception {
		SearchResultsList search = Screens.start();
		DBConnect data = new DBConnect(search);

		// Every word must appear, in any order, so only the roasted chicken matches.
		assertEquals(Arrays.asList("Chicken, broilers or fryers, breast, meat only, cooked, roasted"),
		 found(data.searchFoods("roasted chicken", "")));
		// A trailing s is dropped, so both eggs and raw eggs find Egg.
		assertEquals(Arrays.asList("Egg, whole, raw, fresh"), found(data.searchFoods("eggs", "")));
		assertEquals(Arrays.asList("Egg, whole, raw, fresh"), found(data.searchFoods("raw eggs", "")));
		// The plural rule depends on case: unlike eggs, EGGS finds no food.
		assertEquals(Arrays.asList(), found(data.searchFoods("EGGS", "")));
		// Quotes, slashes, backslash, percent, angle brackets, semicolon, colon and question mark
		// are removed, leaving broccoli.
		assertEquals(Arrays.asList("Broccoli, raw"), found(data.searchFoods("b'r/o\\c%c<o>l;i:?", "")));
	}

	@Test
	public void foodGroupsStartWithAllCategories() throws Exception {
		SearchResultsList search = Screens.start();
		String[][] groups = new DBConnect(search).getFoodGroups();
		// The first entry is an added All Categories with an empty code. This is the same empty
		// string the search tests pass to mean no group.
		assertArrayEquals(new String[] { "All Categories", "" }, groups[0]);
		assertArrayEquals(new String[] { "Dairy and Egg Products", "0100" }, groups[1]);
		assertEquals(6, groups.length);
	}

	private static List<String> found(Cursor foods) {
		List<String> names = new ArrayList<String>();
		for (foods.moveToFirst(); !foods.isAfterLast(); foods.moveToNext()) {
			names.add(foods.getString(foods.getColumnIndex("Long_Desc")));
		}
		// found closes the cursor after reading every row, so each cursor can be passed in only
		// once.
		foods.close();
		return names;
	}
}
