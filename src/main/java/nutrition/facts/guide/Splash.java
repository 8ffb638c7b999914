/*
 * Shows the splash image while a worker thread opens the database, runs one getFood query and
 * waits about 900 ms. It then starts SearchResultsList on the UI thread. The list that prework
 * returns is passed to updateUI, which does not use it.
 */
package nutrition.facts.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {
	  
  private Thread worker;
  
	private DBConnect data;

  public String[][] spinnerArray;
  public String foodGroup = "";
  public String foodGroupId = "";
  

	@Override
  public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.splashbg);
        layout.setBackgroundResource(R.drawable.splash);
    
    // Opens the database in the background, then moves on to the search screen
    worker = new Thread(new Runnable() {
        private void updateUI(final List<Object> result) {
        	// Skips the launch if the thread's interrupt flag is set.
        	if (!worker.isInterrupted()) {
            // Activities must be started from the UI thread, so the launch is posted there.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
            	Intent myIntent = new Intent(Splash.this, SearchResultsList.class);
              Splash.this.startActivity(myIntent);
              }
            });
          }
        }
         
        private List<Object> prework() {

        		data = new DBConnect(Splash.this);
  
        		data.openDB();

        		data.getFood("01001", "100");
          
          try {
            // Catching InterruptedException clears the interrupt flag, so an interrupt during this
            // sleep still lets updateUI launch the next screen.
            Thread.sleep(900);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
         
          return new ArrayList<Object>();
        }
        @Override
        public void run() {
          List<Object> result = prework();
          updateUI(result);
        }
      });
     
      worker.start();
    
  }
}
