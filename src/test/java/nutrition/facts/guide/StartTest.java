/*
 * Robolectric tests that the splash screen opens the bundled database before reaching search. They
 * also check that a second start keeps what the first stored, and that a first open leaves no
 * connection on facts.db.
 */
package nutrition.facts.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDebug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		// A favourite added after the first start is still there after the second, so the copied
		// file is reused rather than copied again.
		Cursor favorites = new DBConnect(Screens.start()).getFavorites();
		assertEquals(1, favorites.getCount());
	}

	@Test
	public void aFirstOpenClosesTheHelpersConnectionBeforeTheCopy() {
		new DBConnect(RuntimeEnvironment.getApplication()).openDB();
		DBConnect.db.close();
		for (SQLiteDebug.DbStats stats : SQLiteDebug.getDatabaseInfo().dbStats) {
			assertNotEquals(RuntimeEnvironment.getApplication().getDatabasePath("facts.db").getPath(), stats.dbName);
		}
	}
}
