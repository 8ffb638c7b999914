// Stand-in for AChartEngine's DefaultRenderer: the slice colours, antialiasing and scale that
// GraphicalView draws with. Legend, labels, pan and zoom, which MacroPie turns off, are not drawn.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean antialiasing = true;
	private float scale = 1;

	/**
	 * These four setters store nothing, unlike AChartEngine.
	 */
	public void setShowLegend(boolean showLegend) {
	}

	public void setShowLabels(boolean showLabels) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}
}
