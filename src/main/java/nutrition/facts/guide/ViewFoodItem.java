/*
 * Shows one food item's nutrition facts, a serving-size spinner and a macronutrient pie chart,
 * starting from the food ID passed in the launching Intent. onCreate loads the default rows
 * (weight key "100") and the serving weights through populateServingSpinner. populateFoodData then
 * writes those rows into text views found by name and returns protein, carb and fat calories.
 * setGraphLabels turns those calories into percentages and a pie. foodData is shared state: the
 * spinner listener replaces it with rows for the chosen weight and reruns the same two steps,
 * while the spinnerLoaded flag makes the first selection callback do nothing.
 */
package nutrition.facts.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ViewFoodItem extends Activity {

  // Create the controls
    protected TextView _percentField;
    
    protected Button _cancelButton;
    
    // Database setup
    private DBConnect data;
    /**
     * Rows from DBConnect.getFood, with columns as used here: 0 label, 1 value text, 2 nutrient
     * code, 3 group name used to build view IDs, 4 amount parsed as a number for calories, 5 food
     * title (read from the first row), 6 RDI text, 7 favorite flag compared with "1".
     */
    public String[][] foodData;
    /**
     * Serving weight rows: column 0 is the text shown in the spinner and column 1 is the weight
     * key passed to getFood when that entry is picked.
     */
    public String[][] spinnerArray;
    public String foodID;
    /**
     * Stays false until the first onItemSelected call, then stays true for the life of the
     * activity.
     */
    private boolean spinnerLoaded = false;
        
    @Override
  public void onCreate(Bundle savedInstanceState) {

        // The no-title feature has to be requested before setContentView; once content is set, the
        // platform throws instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_food);
        Intent in = getIntent();
        // foodID is the key for every database lookup and the favorite action in this activity.
        foodID = in.getStringExtra("foodID");
        
        // This has to run before populateFoodData below, because it is what fills foodData, which
        // populateFoodData reads.
        populateServingSpinner(foodID);
        // Set up nav bar buttons                    
        Button navAbout = (Button) findViewById(R.id.navAbout);
        navAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Goto about Activity
                        Intent myIntent = new Intent(ViewFoodItem.this,
                                        About.class);
                        ViewFoodItem.this.startActivity(myIntent);
                }
        });
        Button navFav = (Button) findViewById(R.id.navFav);
        navFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Goto favorites Activity
                        Intent myIntent = new Intent(ViewFoodItem.this,
                          Favorites.class);
                        ViewFoodItem.this.startActivity(myIntent);
                }
        });
        Button navSearch = (Button) findViewById(R.id.navSearch);
        navSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Goto search results Activity
                        Intent myIntent = new Intent(ViewFoodItem.this,
                                        SearchResultsList.class);
                        // With CLEAR_TOP, if a SearchResultsList is already on the back stack, the
                        // activities above it, including this one, are finished and that instance
                        // is brought forward instead of a new copy being stacked.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ViewFoodItem.this.startActivity(myIntent);
                }
        });
        
        final Button navFavorite = (Button) findViewById(R.id.navFavorite);
        navFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add to favorites and update the button state
                    boolean success = addFavorite(foodID);
                    // The button background follows the result of addFavorite, so a false result
                    // puts back the plain drawable.
                    if(success) {
                            navFavorite.setBackgroundResource(R.drawable.nav_addfavis);
                    } else {
                            navFavorite.setBackgroundResource(R.drawable.nav_addfav);
                    }
                }
        });
        
        // The array holds calories in the order protein, carbs, fat, which matches the parameter
        // order of setGraphLabels.
        Double[] macroCals = populateFoodData(foodID);
        // Now graph it baby!
        setGraphLabels(macroCals[0],macroCals[1],macroCals[2]);

        LinearLayout img = (LinearLayout) findViewById(R.id.promo);
        img.setOnClickListener(new LinearLayout.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                                //Instance an intent to open the URL
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The link opens in whatever app handles ACTION_VIEW for this URI,
                                // outside this activity.
                                intent.setData(Uri.parse("http://www.sponsor.example"));
                                startActivity(intent);
                        }
                    });
          }
    
    // ..........................
    // .......... Favorites......
    // ..........................
    private boolean addFavorite(String foodID) {
            // Each helper makes a new DBConnect and stores it in data, replacing the one before;
            // the spinner listener uses whichever instance was stored last.
            data = new DBConnect(this);
            boolean success = data.addFavorite(foodID);
            return success;
    }   
    
    // ..........................
    // .......... Food Data .....
    // ..........................
        private void populateServingSpinner(String foodID) {
                data = new DBConnect(this);
                // "100" is the weight key for the first load; later selections pass
                // spinnerArray[position][1] in its place.
                foodData = data.getFood(foodID,"100");
                // Weights are looked up by the NDB value that getFoodNDB returns for foodID, not
                // by foodID itself.
                spinnerArray = data.getFoodWeights(data.getFoodNDB(foodID));
                String[] servingSizesArray = new String[spinnerArray.length];
                
                // Copies column 0 of each weight row so the adapter's positions line up one-to-one
                // with spinnerArray rows.
                for (int k=0; k < spinnerArray.length; k++) {
                                        servingSizesArray[k] = spinnerArray[k][0];
                                }
                
                Spinner spinner = new Spinner(this);
                
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, servingSizesArray);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Spinner servingSizes = (Spinner) findViewById(R.id.serving_sizes_spinner);
                servingSizes.setAdapter(spinnerArrayAdapter);   
                
                servingSizes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
                  public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                // Skip the initial selection made when the adapter is set
                                if(spinnerLoaded) {
                                    // position indexes spinnerArray because the adapter was built
                                    // from it in the same order, so position 2 loads the rows for
                                    // spinnerArray[2][1].
                                    foodData = data.getFood(foodID,spinnerArray[position][1]);
                                                        Double[] macroCals = populateFoodData(foodID);
                                                        setGraphLabels(macroCals[0],macroCals[1],macroCals[2]);
                                }
                                // The flag is set after the check, so the call fired when the
                                // adapter is attached (position 0, flag false) only arms it, and
                                // the next real pick reloads the data.
                                spinnerLoaded = true;
                  }

                  @Override
                  public void onNothingSelected(AdapterView<?> parentView) {
                  }

                });
                
        }
    /**
     * Writes foodData onto the screen in two passes over the same rows, the first clearing every
     * field and the second appending, and sums macronutrient calories along the way.
     */
    private Double[] populateFoodData(String foodID){
                        
            data = new DBConnect(this);
            //Define lookup array
            String[] NUTRIENT_LOOKUP = {"ENERC_KCAL","PROCNT","FAT","CHOLE","FASAT","CHOCDF","FIBTG","SUGAR"};
            // Now populate view fields
            // Populate facts
            
            TextView foodTitleText = (TextView) findViewById(R.id.food_title);
            foodTitleText.setText(foodData[0][5]);
            Button navFavorite = (Button) findViewById(R.id.navFavorite);
            // The filled drawable is set only when the flag is "1"; otherwise the button keeps
            // whatever background it already has.
            if(foodData[0][7].equals("1")){          
                navFavorite.setBackgroundResource(R.drawable.nav_addfavis);
            }
            
            // Reset all values before writing
            // Reset nutrition label before writing
            for (String[] row : foodData) { 
            // The clearing pass is needed because the second pass appends to existing text;
            // without it a serving change would add the new values after the old ones.
            boolean isLookup = false;
                    for (int i = 0; i < NUTRIENT_LOOKUP.length; i++) {
                            if(NUTRIENT_LOOKUP[i].toLowerCase().equals(row[2].toLowerCase())){
                                    isLookup = true;
                                            break;
                            }
                    }
                    
                    if(isLookup) {
                            // getIdentifier resolves the view ID by name at run time, so a row
                            // with code "FAT" finds nut_label_fat_tot.
                            int fieldId = this.getResources().getIdentifier("nut_label_" + row[2].toLowerCase() + "_tot", "id", this.getPackageName());
                            TextView tv = (TextView) findViewById(fieldId);
                            tv.setText("");
                            fieldId = this.getResources().getIdentifier("nut_label_" + row[2].toLowerCase() + "_rdi", "id", this.getPackageName());
                            TextView tv1 = (TextView) findViewById(fieldId);
                            tv1.setText("");
                    }
                    // Each row also belongs to a group column set named from row[3]; a row[3] of
                    // "Group" resolves food_group_labels, food_group_values and food_group_rdis.
                    int labelId = this.getResources().getIdentifier("food_" + row[3].toLowerCase() + "_labels", "id", this.getPackageName());
                    int valueId = this.getResources().getIdentifier("food_" + row[3].toLowerCase() + "_values", "id", this.getPackageName());
                    int rdiId = this.getResources().getIdentifier("food_" + row[3].toLowerCase() + "_rdis", "id", this.getPackageName());
                    TextView ltv = (TextView) findViewById(labelId);
                    TextView vtv = (TextView) findViewById(valueId);
                    TextView rtv = (TextView) findViewById(rdiId);
                    ltv.setText("");
                    vtv.setText("");
                    rtv.setText("");   
            }

            // Calories use 4 per gram for protein and carbs and 9 for fat, from row[4]; for
            // example, a PROCNT amount of "10" gives 40.0. A later matching row overwrites an
            // earlier one.
            Double protCals=0.0;
            Double carbCals=0.0;
            Double fatsCals=0.0;
            for (String[] row : foodData) { 
                // Check if row corresponds to lookup value
                // Add data if so        
                    if(row[2].toLowerCase().equals(new String("procnt"))) {
                            protCals = 4*Double.parseDouble(row[4]);
                    }
                    if(row[2].toLowerCase().equals(new String("chocdf"))) {
                            carbCals = 4*Double.parseDouble(row[4]);
                    }
                    if(row[2].toLowerCase().equals(new String("fat"))) {
                            fatsCals = 9*Double.parseDouble(row[4]);
                    }
            

                    boolean isLookup = false;
                    for (int i = 0; i < NUTRIENT_LOOKUP.length; i++) {
                            if(NUTRIENT_LOOKUP[i].toLowerCase().equals(row[2].toLowerCase())){
                                    isLookup = true;
                                        break;
                            }
                    }
                    
                    if(isLookup) {
                            int fieldId = this.getResources().getIdentifier("nut_label_" + row[2].toLowerCase() + "_tot", "id", this.getPackageName());
                            TextView tv = (TextView) findViewById(fieldId);
                            // A blank value shows "~"; otherwise it is appended to the field the
                            // first pass cleared.
                            if (row[1].trim().length() > 0) {
                                    tv.setText(tv.getText() + row[1]);
                            } else {
                                    tv.setText("~");
                            }
                            fieldId = this.getResources().getIdentifier("nut_label_" + row[2].toLowerCase() + "_rdi", "id", this.getPackageName());
                            TextView tv1 = (TextView) findViewById(fieldId);
                            tv1.setText(row[6]);
                    }
                // Populate regular nutritional information
                    // Check for empty strings
                if(row[0] == "" || row[0].length() < 1) { row[0] = "~"; }
                // A blank value becomes "-" here, and a blank label becomes "~" just above, so
                // each column gets a line for every row and the three stay aligned; these writes
                // change the rows in foodData itself.
                if(row[1] == "" || row[1].length() < 1) { row[1] = "-"; }
                    int labelId = this.getResources().getIdentifier("food_" + row[3].toLowerCase() + "_labels", "id", this.getPackageName());
                    int valueId = this.getResources().getIdentifier("food_" + row[3].toLowerCase() + "_values", "id", this.getPackageName());
                    int rdiId = this.getResources().getIdentifier("food_" + row[3].toLowerCase() + "_rdis", "id", this.getPackageName());
                    TextView ltv = (TextView) findViewById(labelId);
                    TextView vtv = (TextView) findViewById(valueId);
                    TextView rtv = (TextView) findViewById(rdiId);
                    // Check if text needs a line break appended
                    if(ltv.getText().toString().length() > 0)
                    {
                                  // A newline goes in only when the label column already has text,
                                  // so the first row has no leading break; all three columns
                                  // follow the label column's state.
                                  ltv.setText(ltv.getText() + "\n" + row[0]);
                                  vtv.setText(vtv.getText() + "\n" + row[1]);
                                  rtv.setText(rtv.getText() + "\n" + row[6]);
                    } else {
                            ltv.setText(ltv.getText() + row[0]);
                            vtv.setText(vtv.getText() + row[1]);
                            rtv.setText(rtv.getText() + row[6]);
                    }
            } // End for loop

            // Return macros for graph
            Double[] macroCals = {protCals,carbCals,fatsCals};
            return macroCals ;

    }
    // ..........................
    // .......... Graph .........
    // ..........................
    private void setGraphLabels(double protCals, double carbCals, double fatsCals) {
            
            double protPct;
            double carbPct;
            double fatsPct;
            
            // The pattern prints whole numbers with grouping separators and no decimals.
            DecimalFormat zeroDigit = new DecimalFormat("#,##0");
            
            // calFactor scales each calorie figure to a percent of their total. For 40, 80 and 90
            // the total is 210, and rounding 19.05, 38.10 and 42.86 gives 19, 38 and 43. Each
            // share is rounded on its own, so the three need not add up to exactly 100.
            Double calFactor = 100 / (protCals + carbCals + fatsCals);

            protPct = Math.round(calFactor * protCals);
            carbPct = Math.round(calFactor * carbCals);
            fatsPct = Math.round(calFactor * fatsCals);

            
            // set data in graph
            String macroProt = zeroDigit.format(protPct);
            String macroCarb = zeroDigit.format(carbPct);
            String macroFats = zeroDigit.format(fatsPct);
            
            // The pie gets the same formatted percentage strings that the text labels below show.
            View graph = new MacroPie().execute(this, macroProt, macroCarb,macroFats);
        LinearLayout pieLayout = (LinearLayout) findViewById(R.id.piechart);
        // Clearing the container first means a serving change replaces the earlier pie instead of
        // adding a second one beside it.
        pieLayout.removeAllViews();
        pieLayout.addView(graph, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            
            
            TextView pie_prot_labels = (TextView) findViewById(R.id.pie_prot_labels);
            TextView pie_prot_values = (TextView) findViewById(R.id.pie_prot_values);
            TextView pie_carb_labels = (TextView) findViewById(R.id.pie_carb_labels);
            TextView pie_carb_values = (TextView) findViewById(R.id.pie_carb_values);
            TextView pie_fats_labels = (TextView) findViewById(R.id.pie_fats_labels);
            TextView pie_fats_values = (TextView) findViewById(R.id.pie_fats_values);

            pie_prot_labels.setText("Protein");
            pie_carb_labels.setText("Carbs");
            pie_fats_labels.setText("Fats");
            // Set percentage values
            pie_prot_values.setText(macroProt + "%");
            pie_carb_values.setText(macroCarb + "%");
            pie_fats_values.setText(macroFats + "%");
    }
}
