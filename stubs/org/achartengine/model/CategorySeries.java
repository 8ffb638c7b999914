// Stand-in for AChartEngine's CategorySeries: the values of the pie's slices.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final List<Double> values = new ArrayList<Double>();

	// The title and the category names are labels, which MacroPie turns off
	public CategorySeries(String title) {
	}

	public void add(String category, double value) {
		// The category name is dropped, unlike AChartEngine.
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
