/*
 * Placeholder renderer that draws a fixed icon and an optional name in the top-left corner of an
 * element, clipped to the element's area. It translates and scales by 20 to draw in pixel units,
 * then undoes those steps in reverse order and restores the old clip.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElixirFrame;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;

import nucleus.Elixir;

public class EmptyUiElementRenderer extends UiElementRenderer
{
	private Icon m_Icon;
	private String m_Name;
	
	public EmptyUiElementRenderer(Icon icon, String name)
	{
		m_Icon = icon;
		m_Name = name;
	}
	protected void drawContent(RenderContext cx, RawElement element, GRectangle r)
	{
		Graphics2D g2d = cx.getGraphics();
		g2d.setColor(Color.black);

		Rectangle clip = r.getChildRect();

		Shape oldClip = g2d.getClip();
		g2d.clip(clip);

		// Translating before scaling puts the origin at the element corner in clip units, and the
		// icon is then drawn at pixel size.
		g2d.translate(clip.x, clip.y);
		g2d.scale(20.0, 20.0);
		g2d.setFont(new Font("SansSerif", Font.PLAIN, 12));

		int sx = 0;
		int sy = 0;
		FontMetrics fm = g2d.getFontMetrics();
		
		ElixirFrame parent = Elixir.get(ElixirFrame.class);
		m_Icon.paintIcon(parent.getFrame(), g2d, sx, sy);
		sx += m_Icon.getIconWidth() + 5;
		// The name is placed one ascent down, so its top lines up with the top of the icon.
		sy += fm.getAscent();
		
		if (StringUtil.notEmpty(m_Name))
		{
			g2d.drawString(m_Name, sx, sy);
			sy += fm.getHeight();
		}

		// Scale is undone before translation, in the reverse order of setup, so the graphics
		// return to their original transform.
		g2d.scale(0.05, 0.05);
		g2d.translate(-clip.x, -clip.y);

		g2d.setClip(oldClip);
	}
}
