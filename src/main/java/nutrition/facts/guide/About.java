/*
 * Shows the about layout with no title bar, which Android requires requesting before
 * setContentView.
 */
package nutrition.facts.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
