/*
 * Opens the app's SQLite food database and runs its queries. openDB must run first. On first use
 * it lets an SQLiteOpenHelper create an empty database file, copies the bundled asset over it and
 * reopens it read-write; later calls open the existing file. The handle lives in a static field
 * that every query reads, so all instances share one connection. Queries return String tables for
 * pickers, or open cursors for list adapters, and a toggle writes the favorite flag.
 */
package nutrition.facts.guide;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class DBConnect extends Application {

	private static final String DATABASE_NAME = "facts.db";
	/**
	 * Folder of the database file with a trailing slash; null until a DBConnect is constructed.
	 */
	private static String DATABASE_PATH;
	private static final int DATABASE_VERSION = 1;
	private static Context context;
	/**
	 * Assigned only by openDB; every query dereferences it, so a query before openDB fails.
	 */
	public static SQLiteDatabase db;

	public DBConnect(Context activityContext) {
		context = activityContext;
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	public void openDB() {
		OpenHelper opener = new OpenHelper(context);
		if (dbExists()) {
			// An existing file is opened directly, so the helper's onCreate and onUpgrade never
			// run for it.
			db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		} else {
			// getWritableDatabase creates the databases folder and an empty file for copyDataBase
			// to overwrite; closing the helper releases that file before the copy.
			db = opener.getWritableDatabase();
			opener.close();
			try {
				copyDataBase();
				db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			} catch (IOException ioe) {
				// Error is not an Exception, so a failed copy escapes catch (Exception) blocks.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Probes by opening the file; any SQLiteException, missing or unreadable, counts as absent and
	 * sends openDB down the copy path.
	 */
	private boolean dbExists() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DATABASE_PATH + DATABASE_NAME;
			checkDB =
			 SQLiteDatabase.openDatabase(myPath, null,
			 SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException sqle) {
			// Database not present yet
		}
		if (checkDB != null)
			checkDB.close();
		return checkDB != null ? true : false;
	}

	private void copyDataBase() throws IOException {
		// Copies the asset of the same name over the target file, 1 KB at a time.
		InputStream myInput = context.getAssets().open(DATABASE_NAME);
		String outFileName = DATABASE_PATH + DATABASE_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0)
			myOutput.write(buffer, 0, length);
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Only makes the file exist; the schema and rows come from the copied asset, so both callbacks
	 * are empty.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context contex) {
			super(contex, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	// PUBLIC QUERIES
	public String[][] getFoodGroups() {
		Cursor foodGroups = db.rawQuery("SELECT * FROM FD_GROUP ORDER BY group_des ASC LIMIT 50;", null);

		int FdGrp_Cd = foodGroups.getColumnIndex("FdGrp_Cd");
		int group_des = foodGroups.getColumnIndex("group_des");

		int i = 0;
		// One extra row: index 0 is "All Categories" with an empty code, which searchFoods reads
		// as no group filter. Three groups give four rows.
		String[][] groupsData = new String[foodGroups.getCount() + 1][2];
		groupsData[0][0] = "All Categories";
		groupsData[0][1] = "";
		i++;
		if (foodGroups.getCount() > 0) {
			foodGroups.moveToFirst();
			while (!foodGroups.isAfterLast()) {
				groupsData[i][0] = foodGroups.getString(group_des).trim();
				groupsData[i][1] = foodGroups.getString(FdGrp_Cd).trim();
				i++;
				foodGroups.moveToNext();
			}
		}
		foodGroups.close();
		return groupsData;
	}

	public Cursor searchFoods(String searchText, String group) {

		// Strip characters that could break the query
		searchText = searchText.replace("'", "");
		searchText = searchText.replace("/", "");
		searchText = searchText.replace("\\", "");
		searchText = searchText.replace("%", "");
		searchText = searchText.replace(">", "");
		searchText = searchText.replace("<", "");
		searchText = searchText.replace(";", "");
		searchText = searchText.replace(":", "");
		searchText = searchText.replace("?", "");

		Cursor foodDes = null;
		String[] searchArray;
		String[] foodResults;
		String[] whereArgs = null;
		String whereStr = "";

		// Several words: every word has to match
		if (searchText.contains(" ")) {
			// Two adjacent spaces yield an empty word, which becomes LIKE '%%' and matches every
			// description.
			searchArray = searchText.split(" ");

			// Build: Long_Desc LIKE '%word%' AND Long_Desc LIKE '%word%' ...
			int n = 0;
			for (String searchItem : searchArray) {

				// Drop a trailing lowercase "s" so plurals match
				if (searchItem.length() > 1) {
					// Only a lowercase final s on a word longer than one character is dropped:
					// "apples" becomes "apple", while "APPLES" and "s" stay.
					String lastLetter = searchItem.substring(searchItem.length() - 1, searchItem.length());
					if (lastLetter.toLowerCase().equals(lastLetter) && lastLetter.toLowerCase().equals("s")) {
						searchItem = searchItem.substring(0, searchItem.length() - 1);
					}
				}

				// Words are joined with AND. "red apples" gives Long_Desc LIKE '%red%' AND
				// Long_Desc LIKE '%apple%'.
				if (n + 1 < searchArray.length) {
					whereStr += " Long_Desc LIKE '%" + searchItem + "%' AND ";
				} else {
					whereStr += " Long_Desc LIKE '%" + searchItem + "%' ";
				}
				n++;
			}

		} else {
			if (searchText.length() > 1) {
				String lastLetter = searchText.substring(searchText.length() - 1, searchText.length());
				if (lastLetter.toLowerCase().equals(lastLetter) && lastLetter.toLowerCase().equals("s")) {
					searchText = searchText.substring(0, searchText.length() - 1);
				}
			}

			// "eggs" gives LIKE '%egg%'; an empty search gives LIKE '%%', matching all rows.
			whereStr = " Long_Desc LIKE '%" + searchText + "%'";
		}

		// Add category
		if (group.length() > 0) {
			// The code is bound as an argument; whereArgs stays null when the query has no
			// placeholder.
			whereStr += " AND FdGrp_Cd=? ";
			whereArgs = new String[] { group };
		}

		// Each FdGrp_Cd='x' term is 1 on a match, and DESC puts 1 first, so the listed groups lead
		// in the listed order. Ties sort by description, capped at 300 rows.
		foodDes =
		 db.rawQuery("SELECT _id, FdGrp_Cd, Long_Desc, NDB_No FROM FOOD_DES WHERE "
		  + whereStr
		  + " ORDER BY FdGrp_Cd='0900' DESC, FdGrp_Cd='1100' DESC, FdGrp_Cd='0500' DESC, "
		  + " FdGrp_Cd='0100' DESC,  FdGrp_Cd='1500' DESC,  FdGrp_Cd='1300' DESC,  FdGrp_Cd='1700' DESC, Long_Desc ASC LIMIT 300;", whereArgs);

		int Long_Desc = foodDes.getColumnIndex("Long_Desc");
		foodResults = new String[foodDes.getCount()];

		int i = 0;
		// The cursor is returned open for the caller to manage. It includes _id, which cursor
		// adapters require.
		foodDes.moveToFirst();
		while (!foodDes.isAfterLast()) {
			String foodDescription = foodDes.getString(Long_Desc);
			foodResults[i] = foodDescription;
			i++;
			foodDes.moveToNext();
		}

		return foodDes;
	}
	
	public Cursor getFavorites() {
		String[] foodResults;
		Cursor foodDes = null;
		
		// Same columns, order and cap as searchFoods, limited to rows that addFavorite set to
		// fav=1.
		foodDes =
		 db.rawQuery("SELECT _id, FdGrp_Cd, Long_Desc, NDB_No FROM FOOD_DES "
		  + "WHERE FOOD_DES.fav=1 "
		  + "ORDER BY FdGrp_Cd='0900' DESC, FdGrp_Cd='1100' DESC, FdGrp_Cd='0500' DESC, "
		  + " FdGrp_Cd='0100' DESC,  FdGrp_Cd='1500' DESC,  FdGrp_Cd='1300' DESC,  FdGrp_Cd='1700' DESC, Long_Desc ASC LIMIT 300;", null);

		int Long_Desc = foodDes.getColumnIndex("Long_Desc");
		foodResults = new String[foodDes.getCount()];

		int i = 0;
		foodDes.moveToFirst();
		while (!foodDes.isAfterLast()) {
			String foodDescription = foodDes.getString(Long_Desc);
			foodResults[i] = foodDescription;
			i++;
			foodDes.moveToNext();
		}

		return foodDes;
	}

	public String[][] getFood(String foodID, String gramsFactor) {
		int i = 0;
		// Pairs each nutrient value of one food with its definition and skips definitions with an
		// empty name or group. The food's name and fav flag repeat on every row.
		Cursor nutData = db.rawQuery("SELECT FOOD_DES.Long_Desc, FOOD_DES.fav, "
		 + "nutr_defin.rdi, nutr_defin.units, nutr_defin.tagname, NUT_DATA.Nutr_Val, "
		 + "nutr_defin.friendly_des, nutr_defin.nutr_grp FROM NUT_DATA JOIN FOOD_DES "
		 + "ON FOOD_DES.NDB_No = NUT_DATA.NDB_No "
		 + "JOIN nutr_defin ON NUT_DATA.Nutr_No=nutr_defin.nutr_no "
		 + "WHERE FOOD_DES._id=? "
		 + "AND nutr_defin.friendly_des!='' AND nutr_defin.nutr_grp!='' "
		 + "ORDER BY nutr_defin.sr_order ASC LIMIT 200;", new String[] { foodID });

		// Columns: name, display amount, tagname, group, raw scaled amount, food name, Daily Value
		// percent, fav flag.
		String[][] foodData = new String[nutData.getCount()][8];

		if (nutData.getCount() > 0) {
			nutData.moveToFirst();
			int Nutr_Val = nutData.getColumnIndex("Nutr_Val");
			int friendly_des = nutData.getColumnIndex("friendly_des");
			int units = nutData.getColumnIndex("units");
			int tagname = nutData.getColumnIndex("tagname");
			int nutr_grp = nutData.getColumnIndex("nutr_grp");
			int Long_Desc = nutData.getColumnIndex("Long_Desc");
			int rdi = nutData.getColumnIndex("rdi");
			int fav = nutData.getColumnIndex("fav");
			DecimalFormat df1 = new DecimalFormat("#,##0.0");
			DecimalFormat df2 = new DecimalFormat("#,##0");

			while (!nutData.isAfterLast()) {
				// Values are stored per 100g; scale to the chosen serving
				double amount = Double.parseDouble(nutData.getString(Nutr_Val).trim());
				// gramsFactor is a gram weight, such as column 1 of getFoodWeights. 250 g gives a
				// factor of 2.5, so a stored 4.0 becomes 10.0. The parse happens inside the loop,
				// so a bad value throws only if the food has nutrients.
				double calcFactor = Double.parseDouble(gramsFactor) / 100;
				double calcMG = amount * calcFactor;

				foodData[i][0] = nutData.getString(friendly_des).trim();
				// kcal is shown whole with no unit, so 1234.6 shows as 1,235. Other values get one
				// decimal plus their unit, so 12.34 g shows as 12.3g.
				if (nutData.getString(units).trim().equals(new String("kcal"))) {
					foodData[i][1] = df2.format(calcMG);

				} else {
					foodData[i][1] = df1.format(calcMG) + nutData.getString(units).trim();
				}
				foodData[i][2] = nutData.getString(tagname).trim();
				foodData[i][3] = nutData.getString(nutr_grp).trim();
				foodData[i][4] = Double.toString(calcMG);
				foodData[i][5] = nutData.getString(Long_Desc).trim();
				// Daily Value % calculation
				if (nutData.getInt(rdi) > 0) {
					// 10 against an rdi of 50 gives 20%. getInt truncates rdi, so an rdi below 1
					// takes the "~" branch.
					Double DailyValCalc = (calcMG / nutData.getInt(rdi)) * 100;
					foodData[i][6] = df2.format(DailyValCalc) + "%";
				} else {
					foodData[i][6] = "~  ";
				}

				// Favorite flag
				foodData[i][7] = nutData.getString(fav) + "";

				i++;
				nutData.moveToNext();
			}
		}
		nutData.close();
		return foodData;
	}
	
	public String getFoodNDB(String foodID) {

		Cursor foodDes;
		// Returned when no row has the given _id.
		String foodDataNDB = "0";

		foodDes =
		 db.rawQuery("SELECT NDB_No FROM FOOD_DES WHERE _id = ? LIMIT 1;", new String[] { foodID });

		int NDB_No = foodDes.getColumnIndex("NDB_No");

		if (foodDes.getCount() > 0) {
			foodDes.moveToFirst();
			while (!foodDes.isAfterLast()) {

				foodDataNDB = foodDes.getString(NDB_No).trim();

				foodDes.moveToNext();
			}
		}
		foodDes.close();
		return foodDataNDB;
	}
	
	public String[][] getFoodWeights(String foodNDB) {
		int i = 0;
		Cursor foodWeights =
		 db.rawQuery("SELECT Amount, Msre_Desc, Gm_Wgt FROM WEIGHT WHERE NDB_No = ? LIMIT 20;",
		  new String[] { foodNDB });

		// Row 0 is a fixed 100 g entry, the basis of stored values, so it gives getFood a factor
		// of 1. Up to 20 measures follow.
		String[][] weightData = new String[foodWeights.getCount() + 1][2];

		int Msre_Desc = foodWeights.getColumnIndex("Msre_Desc");
		int Gm_Wgt = foodWeights.getColumnIndex("Gm_Wgt");
		int Amount = foodWeights.getColumnIndex("Amount");

		weightData[i][0] = "100g Serving";
		weightData[i][1] = "100";

		i++;
		if (foodWeights.getCount() > 0) {
			foodWeights.moveToFirst();
			while (!foodWeights.isAfterLast()) {
				// Builds a label such as "1 cup (128g)"; column 1 keeps only the grams for
				// getFood.
				weightData[i][0] =
				 foodWeights.getString(Amount).trim() + " " + foodWeights.getString(Msre_Desc).trim() + " ("
				  + foodWeights.getString(Gm_Wgt).trim() + "g)";

				weightData[i][1] = foodWeights.getString(Gm_Wgt).trim();

				i++;

				foodWeights.moveToNext();
			}
		}
		foodWeights.close();
		return weightData;
	}
	
	/**
	 * Toggles: a food at fav=1 is set to 0 and false is returned; otherwise it is set to 1 and
	 * true is returned. An unknown _id updates nothing but still returns true.
	 */
	public boolean addFavorite(String foodID) {

		Cursor existFav;
		boolean finalState = false;

		existFav =
		 db.rawQuery("SELECT _id, fav FROM FOOD_DES WHERE _id=? AND fav=1 LIMIT 1;",
		  new String[] { foodID });

		// Remove favorite
		if (existFav.getCount() > 0) {
			existFav.close();
			db.execSQL("UPDATE FOOD_DES SET fav=0 WHERE _id=?;", new Object[] { foodID });
			finalState = false;
		} else {
			existFav.close();
			db.execSQL("UPDATE FOOD_DES SET fav=1 WHERE _id=?;", new Object[] { foodID });
			finalState = true;

		}

		return finalState;
	}
}
