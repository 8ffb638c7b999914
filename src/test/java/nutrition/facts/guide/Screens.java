package nutrition.facts.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Starts the app from its launcher and follows the intents that its screens start. */
final class Screens {

	static SearchResultsList start() throws InterruptedException {
		// setup() runs create, start and resume.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash's worker opens the database, then posts the start of the search screen
		Intent next = null;
		// Polls up to 500 × 20 ms = 10 s: the sleep lets the worker thread finish, and idling runs
		// what it posted.
		for (int wait = 0; next == null && wait < 500; wait++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// If nothing started in time, next is null and open() fails.
		return open(SearchResultsList.class, next);
	}

	/** Opens the screen that the intent names, as the host would. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertNotNull(intent);
		// A click that leads to the wrong screen fails here, not later.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building with the intent hands the screen its extras, such as foodID.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs anything that the screen posted while it was created.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks a view and returns the intent that it started. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps a row of a list screen and returns the intent that it started. */
	static Intent tap(ListActivity activity, int position) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		// Passes the row view, position and id just as a real tap would.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The foods that a list screen shows. */
	static List<String> listed(ListActivity activity) {
		List<String> foods = new ArrayList<String>();
		ListAdapter adapter = activity.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item is the adapter's cursor moved to row i; the query must include Long_Desc.
			Cursor row = (Cursor) adapter.getItem(i);
			foods.add(row.getString(row.getColumnIndex("Long_Desc")));
		}
		return foods;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
