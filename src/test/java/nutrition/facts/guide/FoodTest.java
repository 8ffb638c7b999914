/*
 * Robolectric tests of the food screen and the DBConnect queries behind it. Each test reaches the
 * raw egg the same way: start the app, type egg and tap the first result. The tests check the
 * nutrition label, the mineral lines and the macro pie at the default 100g serving. They also
 * check rescaling when another serving is chosen, the favourite toggle both on screen and in
 * FOOD_DES, and the rows that getFood and getFoodWeights return. The helpers read the static
 * DBConnect.db, so they work only after openEgg has started the app and opened it.
 */
package nutrition.facts.guide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodTest {

	/** Searches the egg from the start of the app and taps it. */
	static ViewFoodItem openEgg() throws Exception {
		SearchResultsList search = Screens.start();
		((EditText) search.findViewById(R.id.searchFoods)).setText("egg");
		// Only the first row is tapped, so the raw egg must be listed first for the word egg.
		return Screens.open(ViewFoodItem.class, Screens.tap(search, 0));
	}

	@Test
	public void aTappedFoodShowsItsLabelNutrientsAndMacroPie() throws Exception {
		ViewFoodItem food = openEgg();
		assertEquals("Egg, whole, raw, fresh", Screens.text(food, R.id.food_title));
		assertEquals("143", Screens.text(food, R.id.nut_label_enerc_kcal_tot));
		assertEquals("7%", Screens.text(food, R.id.nut_label_enerc_kcal_rdi));
		assertEquals("12.6g", Screens.text(food, R.id.nut_label_procnt_tot));
		// Sugar's daily-value cell holds a tilde and two spaces instead of a percentage.
		assertEquals("~  ", Screens.text(food, R.id.nut_label_sugar_rdi));
		assertEquals("Calcium\nIron\nPotassium\nSodium", Screens.text(food, R.id.food_mine_labels));
		assertEquals("56.0mg\n1.8mg\n138.0mg\n142.0mg", Screens.text(food, R.id.food_mine_values));
		assertEquals("6%\n10%\n4%\n6%", Screens.text(food, R.id.food_mine_rdis));
		// The three macro shares add up to 100 (36 + 2 + 62).
		assertEquals("36%", Screens.text(food, R.id.pie_prot_values));
		assertEquals("2%", Screens.text(food, R.id.pie_carb_values));
		assertEquals("62%", Screens.text(food, R.id.pie_fats_values));
		ViewGroup pie = (ViewGroup) food.findViewById(R.id.piechart);
		// The pie is a GraphicalView put inside the piechart container.
		assertEquals(GraphicalView.class, pie.getChildAt(0).getClass());
	}

	@Test
	public void aServingSizeRescalesTheValues() throws Exception {
		ViewFoodItem food = openEgg();
		Spinner servings = (Spinner) food.findViewById(R.id.serving_sizes_spinner);
		assertEquals("100g Serving", servings.getItemAtPosition(0));
		// Position 1 is the first stored weight, 1 large egg of 50g. Idling the main looper lets
		// the spinner's selection listener rescale the label before it is read.
		servings.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Halving from 100g: 143 kcal gives 71.5, shown as 72, and 12.6g of protein gives 6.3g.
		assertEquals("72", Screens.text(food, R.id.nut_label_enerc_kcal_tot));
		assertEquals("6.3g", Screens.text(food, R.id.nut_label_procnt_tot));
		// The shares are ratios between the macros, so a new serving leaves 36% unchanged.
		assertEquals("36%", Screens.text(food, R.id.pie_prot_values));
		// Exactly one child shows the old pie was replaced, not stacked beside the new one.
		assertEquals(1, ((ViewGroup) food.findViewById(R.id.piechart)).getChildCount());
	}

	@Test
	public void navFavoriteTogglesTheFavourite() throws Exception {
		ViewFoodItem food = openEgg();
		food.findViewById(R.id.navFavorite).performClick();
		// The marked state swaps the button's background to the nav_addfavis drawable.
		assertEquals(R.drawable.nav_addfavis, background(food));
		// fav reads FOOD_DES directly, so the flag must be stored and not only shown. The second
		// click sets it back to 0.
		assertEquals(1, fav(food.foodID));
		food.findViewById(R.id.navFavorite).performClick();
		assertEquals(R.drawable.nav_addfav, background(food));
		assertEquals(0, fav(food.foodID));
	}

	@Test
	public void getFoodScalesByGramsAndGivesDailyValues() throws Exception {
		ViewFoodItem food = openEgg();
		// The serving is passed as grams in a string. Each row has the name at index 0, the
		// rounded amount at 1, the tag that row() matches at 2, the unrounded amount at 4, the
		// food name at 5 and the daily-value text at 6.
		String[][] rows = new DBConnect(food).getFood(food.foodID, "50");
		assertArrayEquals(new String[] { "Calories", "72", "ENERC_KCAL", "othe", "71.5", "Egg, whole, raw, fresh", "4%", "0" },
		 row(rows, "ENERC_KCAL"));
		assertEquals("6.3g", row(rows, "PROCNT")[1]);
		assertEquals("13%", row(rows, "PROCNT")[6]);
		assertEquals("~  ", row(rows, "SUGAR")[6]);
	}

	@Test
	public void foodWeightsStartWithTheHundredGramServing() throws Exception {
		ViewFoodItem food = openEgg();
		String[][] weights = new DBConnect(food).getFoodWeights("01123");
		// A 100g serving comes first, ahead of the stored weights. Each entry pairs a label ending
		// in the grams with the gram amount as a string.
		assertArrayEquals(new String[] { "100g Serving", "100" }, weights[0]);
		assertArrayEquals(new String[] { "1 large (50g)", "50" }, weights[1]);
		assertEquals(4, weights.length);
		// A fractional amount keeps its decimal in the label, as in 0.5 breast.
		assertArrayEquals(new String[] { "0.5 breast, bone removed (86g)", "86" }, new DBConnect(food).getFoodWeights("05064")[2]);
	}

	private static int background(ViewFoodItem food) {
		// Robolectric's shadow records the resource id the drawable was built from, so the test
		// compares ids rather than images.
		return shadowOf(food.findViewById(R.id.navFavorite).getBackground()).getCreatedFromResId();
	}

	private static int fav(String foodID) {
		// moveToFirst assumes a row exists for the id; an unknown id would fail at getInt.
		Cursor row = DBConnect.db.rawQuery("SELECT fav FROM FOOD_DES WHERE _id=?", new String[] { foodID });
		row.moveToFirst();
		int fav = row.getInt(0);
		row.close();
		return fav;
	}

	private static String[] row(String[][] rows, String tagname) {
		for (String[] row : rows) {
			if (row[2].equals(tagname)) {
				return row;
			}
		}
		// A missing tag gives null, so a test that indexes the result then fails with
		// NullPointerException.
		return null;
	}
}
