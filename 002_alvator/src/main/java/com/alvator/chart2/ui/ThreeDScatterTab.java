package com.alvator.chart2.ui;

/**
 * A tab used to edit the look and axes of a 3-D scatter chart: the 3D line tab's axes under the
 * scatter chart's name.
 */
class ThreeDScatterTab extends ThreeDLineTab {
	public String getName() {
		return Messages.getString("3DScatterTab.SCATTER"); //$NON-NLS-1$
	}

	public String getMessage() {
		return Messages.getString("3DScatterTab.CHOOSE_SCATTER_VALUES"); //$NON-NLS-1$
	}
}
