package nutrition.facts.guide;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheDatabaseThenTheSearchScreen() throws Exception {
		Screens.start();
		Cursor foods = DBConnect.db.rawQuery("SELECT count(*) FROM FOOD_DES", null);
		foods.moveToFirst();
		assertEquals(14, foods.getInt(0));
	}

	@Test
	public void aLaterStartOpensTheCopiedDatabaseAgain() throws Exception {
		new DBConnect(Screens.start()).addFavorite("3");
		Cursor favorites = new DBConnect(Screens.start()).getFavorites();
		assertEquals(1, favorites.getCount());
	}
}
