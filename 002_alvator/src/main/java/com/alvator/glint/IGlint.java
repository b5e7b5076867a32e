package com.alvator.glint;

import java.awt.Shape;

/**
 * Receives the drawing commands of a Glint page. All coordinates and sizes are in twips (1/20 of
 * a point), so a page 11900 wide is 595 pixels at 100%. Resources (images) are defined by id
 * before the pages that draw them.
 */
public interface IGlint
{
	void setSize(int width, int height);
	int getWidth();
	int getHeight();

	void defineImage(int id, byte[] data);

	void setColor(int argb);
	/** @param size the font size in twips */
	void setFont(String family, int style, int size);
	void setStroke(int width);

	void drawLine(int x1, int y1, int x2, int y2);
	void drawRect(int x, int y, int width, int height);
	void fillRect(int x, int y, int width, int height);
	void drawOval(int x, int y, int width, int height);
	void fillOval(int x, int y, int width, int height);
	void drawShape(Shape shape, boolean fill);
	/** Draws text with its baseline at y. */
	void drawString(String text, int x, int y);
	void drawImage(int id, int x, int y, int width, int height);
	/** Marks an area that links to a URL. */
	void link(String url, int x, int y, int width, int height);

	void close();
}
