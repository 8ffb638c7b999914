/*
 * Lists the favorite foods and opens the detail screen for the tapped one. onCreate wires the
 * navigation buttons, then fills the list from DBConnect.getFavorites through a cursor adapter.
 * Its row ids are FOOD_DES._id, which onListItemClick forwards as the foodID extra.
 */
package nutrition.facts.guide;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class Favorites extends ListActivity {

	/**
	 * The constructor does not open the database, so getFavorites relies on openDB having already
	 * run.
	 */
	private DBConnect data;
	public String[][] spinnerArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_list);
		
		// about
		Button navAbout = (Button) findViewById(R.id.navAbout);
		navAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(Favorites.this, About.class);
				Favorites.this.startActivity(myIntent);
			}
		});
		
		// Favorites
		Button navFav = (Button) findViewById(R.id.navFav);
		navFav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts another Favorites on top of this one, which queries the list afresh.
				Intent myIntent = new Intent(Favorites.this, Favorites.class);
				Favorites.this.startActivity(myIntent);
			}
		});
		// Search
		Button navSearch = (Button) findViewById(R.id.navSearch);
		navSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(Favorites.this, SearchResultsList.class);
				// CLEAR_TOP reuses a search screen already in the back stack and finishes the
				// activities above it.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear top
				Favorites.this.startActivity(myIntent);
			}
		});
		
		getFavorites();

		// Promo touch opens the store page
		LinearLayout img = (LinearLayout) findViewById(R.id.promo);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.nutrition.data.pro"));
				startActivity(intent);
			}
		});

	}
	
	private void getFavorites() {
		data = new DBConnect(this);
		Cursor favoritesResults = data.getFavorites();
		// The activity deactivates and requeries the cursor along with its own lifecycle.
		startManagingCursor(favoritesResults);

		String[] from = new String[] { "Long_Desc" };
		int[] to = new int[] { R.id.result_text };

		// Shows each row's Long_Desc in result_text of list_item.
		SimpleCursorAdapter cursorAdapter =
		 new SimpleCursorAdapter(this, R.layout.list_item, favoritesResults, from, to);

		setListAdapter(cursorAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long foodID) {
		super.onListItemClick(l, v, position, foodID);

		// Create the intent
		Intent i = new Intent(getApplicationContext(), ViewFoodItem.class);

		// Place input data into the intent
		i.putExtra("foodID", "" + foodID);

		// Push the activity on the "stack"
		startActivity(i);
	}
}
