/*
 * Builds a static pie chart of protein, carbs and fats with AChartEngine. execute parses the three
 * strings and rounds each to a whole-number slice. The renderer's three colors are matched to the
 * slices by position, so their order must follow the add order.
 */
package nutrition.facts.guide;

import android.content.Context;
import android.graphics.Color;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class MacroPie {

	public GraphicalView execute(Context context, String macroProt, String macroCarb, String macroFats) {
		
		int[] piecolor = new int[] {Color.parseColor("#c25892"), Color.parseColor("#04ba00"), Color.parseColor("#ffba00")};
		
		DefaultRenderer mRenderer = buildCategoryRenderer(piecolor);
		
		CategorySeries mSeries = new CategorySeries("Macronutrients");

		// Rounding comes first, so 0.4 becomes an empty slice; a non-numeric string throws
		// NumberFormatException.
		mSeries.add("Protein", (int) Math.round(Double.parseDouble(macroProt)));
		mSeries.add("Carbs", (int) Math.round(Double.parseDouble(macroCarb)));
		mSeries.add("Fats", (int) Math.round(Double.parseDouble(macroFats)));

		return ChartFactory.getPieChartView(context, mSeries, mRenderer);
	}

	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		// Legend, labels, panning and zoom are off.
		renderer.setShowLegend(false);
		renderer.setShowLabels(false);
		renderer.setPanEnabled(false);
		renderer.setAntialiasing(true);
		renderer.setZoomEnabled(false);
		renderer.setScale((float) 1.2);
		
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

}
