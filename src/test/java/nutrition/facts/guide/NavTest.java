/*
 * Robolectric tests of the navigation bar and the promo links on the search, favourites and food
 * screens. Each click goes through Screens.click, which returns the intent the screen started
 * rather than following it. The tests check which screen or address that intent names. For the
 * search button they also check that it brings back the existing search screen instead of stacking
 * a new one.
 */
package nutrition.facts.guide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavTest {

	@Test
	public void aFavouriteMarkedOnTheFoodScreenIsListedAndOpens() throws Exception {
		ViewFoodItem food = FoodTest.openEgg();
		// Marking the egg first makes it the only favourite the list then shows.
		food.findViewById(R.id.navFavorite).performClick();
		Favorites favorites = Screens.open(Favorites.class, Screens.click(food, R.id.navFav));
		assertEquals(Arrays.asList("Egg, whole, raw, fresh"), Screens.listed(favorites));
		Intent opened = Screens.tap(favorites, 0);
		// The row passes the food's database id as the foodID extra, so the opened screen shows
		// the same food.
		assertEquals(food.foodID, opened.getStringExtra("foodID"));
		Screens.open(ViewFoodItem.class, opened);
	}

	@Test
	public void navButtonsOpenAboutSearchAndFavorites() throws Exception {
		SearchResultsList search = Screens.start();
		About about = Screens.open(About.class, Screens.click(search, R.id.navAbout));
		// The layout's root is the first child of the content frame, and its first child is the
		// title text.
		ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Nutrition Facts Guide", ((TextView) page.getChildAt(0)).getText().toString());
		Favorites favorites = Screens.open(Favorites.class, Screens.click(search, R.id.navFav));
		Screens.open(About.class, Screens.click(favorites, R.id.navAbout));
		// The favourites button opens that screen again even from the favourites screen itself.
		Screens.open(Favorites.class, Screens.click(favorites, R.id.navFav));
		// From favourites, search targets SearchResultsList with CLEAR_TOP, so screens above the
		// existing search screen are cleared.
		assertClearsTop(Screens.click(favorites, R.id.navSearch));

		ViewFoodItem food = FoodTest.openEgg();
		Screens.open(About.class, Screens.click(food, R.id.navAbout));
		Screens.open(Favorites.class, Screens.click(food, R.id.navFav));
		assertClearsTop(Screens.click(food, R.id.navSearch));
	}

	@Test
	public void promoLinksOpenTheirAddresses() throws Exception {
		SearchResultsList search = Screens.start();
		assertView("http://www.sponsor.example", Screens.click(search, R.id.promocoffee));
		Activity favorites = Screens.open(Favorites.class, Screens.click(search, R.id.navFav));
		// The favourites screen's promo opens a different address from the search and food
		// screens.
		assertView("market://details?id=com.nutrition.data.pro", Screens.click(favorites, R.id.promo));
		assertView("http://www.sponsor.example", Screens.click(FoodTest.openEgg(), R.id.promo));
	}

	private static void assertClearsTop(Intent intent) {
		assertEquals(SearchResultsList.class.getName(), intent.getComponent().getClassName());
		// Masking ignores any other flags the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	private static void assertView(String address, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(address, intent.getDataString());
	}
}
