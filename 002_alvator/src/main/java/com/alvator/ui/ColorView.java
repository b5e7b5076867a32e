package com.alvator.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
* A simple view class thing to display colors.
* A ColorView can be created using an instance of
* java.awt.Color or with the name of a standard color. For example:<p>
* <pre>
* ColorView v1 = new ColorView(Color.darkGray);
* ColorView v2 = new ColorView("red");
*</pre>
* The color may be changed later. Example:<p>
* <pre>
* v1.setColor(Color.yellow);
* v2.setColor("white");
*</pre>
*
* @see javax.swing.JComponent
* @see com.alvator.ui.ColorViewPanel
* @see com.alvator.ui.StandardColor
*/
public class ColorView extends JComponent
{	private String m_ColorName;
	private Color m_Color;

	/**
	 * Create a color view with the specified color. If the name cannot be found,
	 * the color is not set.
	 * @param s A standard color name that may be passed to {@link StandardColor#lookup}.
	 * @see StandardColor
	 */
	public ColorView(String s)
	{	m_ColorName = s;
		// An unknown name leaves the color null, so paint shows only the white and gray
		// background.
		m_Color = StandardColor.lookup(m_ColorName, (Color)null);
	}

	/**
	 * Create a color view with the specified color.
	 * @param c A color.
	 */
	public ColorView(Color c)
	{	m_Color = c;
	}

	/**
	 * Set the color of the color view.
	 * @param s A standard color name that may be passed to {@link StandardColor#lookup}.
	 * @see StandardColor
	 */
	public void setColor(String s)
	{	m_ColorName = s;
		m_Color = StandardColor.lookup(m_ColorName, (Color)null);
		repaint();
	}

	/**
	 * Set the color of the color view.
	 * @param c A color.
	 * @see StandardColor
	 */
	public void setColor(Color c)
	{	m_ColorName = null;
		m_Color = c;
		repaint();
	}

	/**
	 * Get the color name. If no name was set, the name is derived from
	 * the color using {@link StandardColor#getColorName}.
	 * @return The color name.
	 */
	public String getColorName()
	{	if(m_ColorName != null)
		{	return(m_ColorName);
		}
		// This is reached only when no name was given, and the name is derived from the current
		// color.
		return(StandardColor.getColorName(m_Color));
	}

	/**
	 * Get the color.
	 * @return The color. If a name for the color was specified during
	 * construction or with {@link #setColor} and the name could not be
	 * found, null is returned.
	 */
	public Color getColor()
	{	return(m_Color);
	}

	/**
	 * Paint the component. The background is drawn as a white fill with
	 * a gray pattern and the actual color is then drawn over it.
	 * @param g The graphics object.
	 */
	public void paint(Graphics g)
	{	Dimension d = getSize();
		
		// Run away quick if the panel size is invalid.
		if(d.width <= 0 || d.height <= 0)
		{	return;
		}

		// Draw the background.
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width, d.height);
		
		// Draw the transparent pattern.
		g.setColor(Color.gray);
		// Each square is half the height, with a minimum of 1 so the loop always advances. A
		// height of 20 gives s=10, and a height of 1 gives s=1.
		int s = Math.max(1, d.height / 2);
		boolean b = true;
		// Squares alternate between the top and bottom rows. With height 21 and s=10, x=0 is drawn
		// at the top and x=10 at the bottom from y=10 to y=21. The extra pixel covers the last row
		// when the height is odd.
		for(int x = 0; x < d.width; x += s)
		{	if(b)
			{	g.fillRect(x, 0, s, s);
			}
			else
			{	g.fillRect(x, s, s, (s+1));
			}
			b = !b;
		}
		
		// Draw the selected color.
		if(m_Color != null)
		{	g.setColor(m_Color);
			// This covers the whole area, so the pattern shows through only where the color has
			// alpha below 255.
			g.fillRect(0, 0, d.width, d.height);
		}
	}
}
