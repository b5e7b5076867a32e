package com.alvator.glint.viewer;

/** A view whose content can be shown at a zoom percent (100 = actual size). */
public interface Zoomable
{
	void setZoomPercent(int zoomPercent);
}
