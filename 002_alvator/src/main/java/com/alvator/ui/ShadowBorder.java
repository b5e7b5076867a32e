/*
 * Border that fills its whole area with the panel background colour, then draws a dark rectangle
 * just inside the insets with a two-pixel drop shadow to the right and below. Each instance holds
 * its own copy of the default insets, so the tight methods shrink one side of this border only,
 * and the rectangle follows the insets.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class ShadowBorder
	implements Border
{
	public static final Insets INSETS = new Insets(4, 4, 6, 6);

	
	public ShadowBorder()
	{
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see javax.swing.border.Border#isBorderOpaque()
	 */
	public boolean isBorderOpaque()
	{
		return false;
	}
	
	public void tightLeft()
	{
		// With left inset 1, xl = x + 1 - 1 = x, so the outline sits on the outer edge.
		m_Insets.left = 1;
	}

	public void tightTop()
	{
		m_Insets.top = 1;
	}

	public void tightRight()
	{
		// With right inset 3 and width 100, xr = x + 97, and the outer shadow line at xr + 2 lands
		// on the last pixel, x + 99.
		m_Insets.right = 3;
	}

	public void tightBottom()
	{
		m_Insets.bottom = 3;
	}

	/* (non-Javadoc)
	 * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	public void paintBorder(
		Component c, 
		Graphics g, 
		int x, 
		int y, 
		int width, 
		int height)
	{
		// Paint background
		g.setColor(UIManager.getColor("Panel.background"));
		g.fillRect(x, y, width, height);

		// Paint shadow
		g.setColor(SystemColor.controlDkShadow);
		int xl = x + m_Insets.left - 1;
		int yt = y + m_Insets.top - 1;
		// With the default right inset of 6 and width 100, xr = x + 94, which leaves room for the
		// shadow lines at xr + 1 and xr + 2.
		int xr = x + width - m_Insets.right;
		int yb = y +height - m_Insets.bottom;
		g.drawLine(xl, yt, xr, yt);
		g.drawLine(xr, yt, xr, yb);
		g.drawLine(xr, yb, xl, yb);
		g.drawLine(xl, yb, xl, yt);
		
		// Add offset shadow
		g.drawLine(xr + 1, yt + 1, xr + 1, yb + 1);
		g.drawLine(xl + 1, yb + 1, xr + 1, yb + 1);
		g.setColor(SystemColor.controlShadow);
		g.drawLine(xr + 2, yt + 2, xr + 2, yb + 1);
		g.drawLine(xl + 2, yb + 2, xr + 1, yb + 2);
	}


	/* (non-Javadoc)
	 * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
	 */
	public Insets getBorderInsets(Component c)
	{
		return m_Insets;
	}

	/**
	 * A separate copy, so the tight methods never alter the shared INSETS.
	 */
	private Insets m_Insets = new Insets(
		INSETS.top, INSETS.left, INSETS.right, INSETS.bottom);
}
