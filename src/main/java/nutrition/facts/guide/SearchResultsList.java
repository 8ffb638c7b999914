/*
 * Runs the food search screen: the Go button, typing in the search box and choosing a food group
 * all call performSearch. performSearch queries DBConnect with the current text and group filter
 * and binds the returned cursor to the list. The listeners first store the text in newSearchString
 * and the group in foodGroup, so every later search uses the latest of both. Tapping a result
 * opens ViewFoodItem for that row, and the navigation buttons open About and Favorites.
 */
package nutrition.facts.guide;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

public class SearchResultsList extends ListActivity {
    
	/**
	 * Replaced with a new DBConnect on each search and when the spinner is filled.
	 */
	private DBConnect data;

    /**
     * Rows from getFoodGroups, indexed by spinner position: column 0 is the label shown and column
     * 1 is the value sent to searchFoods as the group filter.
     */
    public String[][] spinnerArray;
    /**
     * Empty until a spinner item is chosen, and then passed to every later search.
     */
    private String foodGroup = "";
    private String foodGroupId = "";
    
    private String newSearchString = "";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android only accepts window features requested before content is set, so these calls
        // come before setContentView.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.results_list);

        String searchText = "";
        newSearchString = searchText;
        
        final EditText searchFoods = (EditText) findViewById(R.id.searchFoods);
        Button searchGo = (Button) findViewById(R.id.searchGo);

        searchFoods.setText(searchText);

        searchGo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Unlike the typing listener, this searches whatever the box holds, even one
				// character or none.
				newSearchString = searchFoods.getText().toString();
				performSearch(newSearchString, foodGroup);

				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Closes the on-screen keyboard once the search has run.
				imm.hideSoftInputFromWindow(searchFoods.getWindowToken(), 0);
				
			}
		});
		
        // Search as the user types, once at least two characters are entered
        searchFoods.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newSearchString = searchFoods.getText().toString();	
				// With "a" nothing happens, and with "ap" a search runs; shorter text leaves the
				// previous results showing.
				if (newSearchString.length() > 1) {
					performSearch(newSearchString, foodGroup);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});

        populateGroupsSpinner();

        Button navAbout = (Button) findViewById(R.id.navAbout);
        navAbout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		    	Intent myIntent = new Intent(SearchResultsList.this, About.class);
		    	SearchResultsList.this.startActivity(myIntent);
			}
		});

        Button navFav = (Button) findViewById(R.id.navFav);
        navFav.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		    	Intent myIntent = new Intent(SearchResultsList.this, Favorites.class);
		    	SearchResultsList.this.startActivity(myIntent);
			}
		});

        LinearLayout img = (LinearLayout) findViewById(R.id.promocoffee);
        img.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.sponsor.example"));
				startActivity(intent);
			}
		});

    
    
	}
    private void performSearch(String searchText, String foodGroup) {
        // Each call builds its own DBConnect rather than reusing the one from
        // populateGroupsSpinner.
        data = new DBConnect(this);

        Cursor foodResults = data.searchFoods(searchText, foodGroup);
        
		// Ties the cursor to the activity's lifecycle, so Android deactivates and closes it along
		// with the activity.
		startManagingCursor(foodResults);

        // Shows each row's Long_Desc in result_text; SimpleCursorAdapter also needs an _id column,
        // and that value arrives as the id in onListItemClick.
        String[] from = new String[] {"Long_Desc"};
        int[] to = new int[] {R.id.result_text};

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_item, foodResults, from, to);

        setListAdapter(adapter);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long foodID) {
        super.onListItemClick(l, v, position, foodID);
        // Create the Intent that starts the Activity
        Intent i = new Intent(getApplicationContext(), ViewFoodItem.class);
        
        // put your values
        i.putExtra("foodID", foodID + "");
        // start your next activity
        startActivity(i);
    }
    
    private void populateGroupsSpinner() {
        data = new DBConnect(this);
        
        spinnerArray = data.getFoodGroups();
        // Copies only the label column, keeping spinnerArray's order so positions match.
        String[] foodGroupsArray = new String[spinnerArray.length];
        
        for (int k=0; k<spinnerArray.length; k++) {
        	foodGroupsArray[k] = spinnerArray[k][0];
        }
        Spinner spinner = new Spinner(this);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, foodGroupsArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        final Spinner foodGroups = (Spinner) findViewById(R.id.food_groups_spinner);
        foodGroups.setAdapter(spinnerArrayAdapter);
        // Restores the selection only when a group is set, treating foodGroupId as the spinner
        // index.
        if (this.foodGroup.length()>0) foodGroups.setSelection(Integer.parseInt(this.foodGroupId));
        
        foodGroups.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	final EditText searchFoodsBox = (EditText) findViewById(R.id.searchFoods);
    			newSearchString = searchFoodsBox.getText().toString();
            	// Position indexes spinnerArray directly: position 2 sends spinnerArray[2][1] as
            	// the filter.
            	foodGroup = spinnerArray[position][1];
            	performSearch(newSearchString, foodGroup);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });
    }

}
