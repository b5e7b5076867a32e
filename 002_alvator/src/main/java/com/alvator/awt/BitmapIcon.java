/*
 * Copies an ARGB pixel array once into a fixed image and paints it unscaled at the given point.
 */
package com.alvator.awt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * An icon drawn from an array of ARGB pixels, row by row.
 */
public class BitmapIcon implements Icon
{
	public BitmapIcon(int width, int height, int[] argb)
	{
		m_Image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// The array is read with a stride of width, so it needs at least width*height values; a
		// 16x16 icon takes 256.
		m_Image.setRGB(0, 0, width, height, argb, 0, width);
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.drawImage(m_Image, x, y, null);
	}

	public int getIconWidth()
	{
		return m_Image.getWidth();
	}

	public int getIconHeight()
	{
		return m_Image.getHeight();
	}

	private final BufferedImage m_Image;
}
