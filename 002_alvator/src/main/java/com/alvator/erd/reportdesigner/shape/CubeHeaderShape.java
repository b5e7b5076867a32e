/*
 * Renders a non-interactive header cell of a cube table, named and iconed as a row or column
 * header according to the model's tag name. layout measures the title in the model's font and sets
 * only the width and height of the shape's own rectangle, which the owning table then positions
 * through setRect. draw fills an optional diagonal gradient, draws the padded and bordered frame,
 * then paints the title inside the frame's child area. Model coordinates and font sizes are twenty
 * times the point scale of the Graphics2D, so text positions are divided by 20 and drawn under a
 * temporary 20x scale.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import javax.swing.Icon;

public class CubeHeaderShape extends UiModelElementShape {

	public boolean isInteractive() { return false; }

	public CubeHeaderShape() { }

    /**
     * Falls back to an empty string for any tag other than cube-row or cube-column.
     */
    public String getName() {
		String tagName = getModel().getTagName();
		if ("cube-row".equals(tagName)) {
            return I18N.ERD.getString("Shape.CubeRowHeader");
		} else if ("cube-column".equals(tagName)) {
            return I18N.ERD.getString("Shape.CubeColumnHeader");
		} else {
			return "";
		}
    }
    /**
     * Returns null for any tag other than the two cube header tags.
     */
    public Icon getIcon() {
		String tagName = getModel().getTagName();
		if ("cube-row".equals(tagName)) {
			return ROW_ICON;
		} else if ("cube-column".equals(tagName)) {
			return COLUMN_ICON;
		} else {
			return null;
		}
	}

	/**
	 * A header has no children, so its child area is the whole shape rectangle.
	 */
	public void getChildRect(Rectangle r) {
		getRect(r);
	}

	public void sizeToFitChildren() {
		// do nothing, this shape will not have children
	}

	/**
	 * Returns the live field, so a caller that edits the result edits this shape.
	 */
	public Rectangle getRect() {
		return m_Rectangle;
	}

    /**
     * Copies into the caller's rectangle, letting it be reused without sharing this shape's field.
     */
    public void getRect(Rectangle r) {
		r.x = m_Rectangle.x;
		r.y = m_Rectangle.y;
		r.width = m_Rectangle.width;
		r.height = m_Rectangle.height;
    }

    /**
     * Keeps the given object itself, so later edits by the caller also move this shape.
     */
    public void setRect(Rectangle r) {
		m_Rectangle = r;
	}

	/**
	 * Only width and height change; x and y stay as setRect left them. Font size is divided by 20
	 * for points and the measured width multiplied back by 20, so text 50 wide gives 1000 plus
	 * both margins plus a fixed 80.
	 */
	public void layout(Graphics2D g2d) {
		CubeHeader model = (CubeHeader) m_Model;
		String txt = model.getTitle();

		int style = 0;
		if (model.isFontBold()) style |= Font.BOLD;
		if (model.isFontItalic()) style |= Font.ITALIC;
		Font font = new Font(model.getFontName(), style, model.getFontSize()/20);
		// The int constructor drops the fraction, so the size is set again as a float: a model
		// size of 210 gives 10.5 points instead of 10.
		Font fi = font.deriveFont(model.getFontSize()/20.0f);
		FontMetrics fm = g2d.getFontMetrics(fi);
		m_Rectangle.width = 20*fm.stringWidth(txt) + model.getLeftMargin() + model.getRightMargin() + 80;
		m_Rectangle.height = 20*fm.getHeight() + model.getTopMargin() + model.getBottomMargin();
	}

	public void draw(Graphics2D g2d) {
		super.draw(g2d);

		CubeHeader model = (CubeHeader) m_Model;

		Paint paint = null;

		Rectangle r = getRect();

		String bgTL = model.getBackgroundTopLeft();
		String bgBR = model.getBackgroundBottomRight();

		Color fromColor = null;
		Color toColor = null;
		if (StringUtil.notEmpty(bgTL)) {
			fromColor = StandardColor.lookup(bgTL);
		}
		if (StringUtil.notEmpty(bgBR)) {
			toColor = StandardColor.lookup(bgBR);
		}

		// A gradient is painted only when at least one corner colour resolves; a missing end takes
		// the other's RGB at alpha 0, so the fill fades to transparent.
		if (fromColor != null || toColor != null) {
			if (fromColor == null) {
				fromColor = new Color(toColor.getRed(), toColor.getGreen(), toColor.getBlue(), 0);
			} else if (toColor == null) {
				toColor = new Color(fromColor.getRed(), fromColor.getGreen(), fromColor.getBlue(), 0);
			}
			// Runs from the top-left corner to the bottom-right corner of the shape rectangle.
			paint = new GradientPaint(r.x, r.y, fromColor, r.x+r.width, r.y+r.height, toColor);
			g2d.setPaint(paint);
			g2d.fill(r);
		}


		// The frame is drawn after the gradient so its border lies on top of the fill.
		GRectangle gr = getGRectangle(model);
		gr.draw(g2d);

		String txt = model.getTitle();
		// An empty or missing title leaves only the background and frame.
		if (StringUtil.notEmpty(txt)) {

			Rectangle r2 = gr.getChildRect();

			int style = 0;
			if (model.isFontBold()) style |= Font.BOLD;
			if (model.isFontItalic()) style |= Font.ITALIC;
			Font font = new Font(model.getFontName(), style, model.getFontSize()/20);
			Font fi = font.deriveFont(model.getFontSize()/20.0f);

			AttributedString as = new AttributedString(txt);
			as.addAttribute(TextAttribute.FONT, fi);
			if (model.isFontUnderline()) {
				as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}
			if (model.isFontStrikethrough()) {
				as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			}

			Color foreground = StandardColor.lookup(model.getFontColor());
			as.addAttribute(TextAttribute.FOREGROUND, foreground);

			TextLayout textLayout = new TextLayout(as.getIterator(), g2d.getFontRenderContext());

			float textWidth = (float) textLayout.getBounds().getWidth();

			String txtAlign = model.getTextAlign();

			// Child-area coordinates are divided by 20 to match the later 20x scale; any alignment
			// other than Right or Center stays left.
			float textX = ((float) r2.x)/20.0f;
			float textY = ((float) r2.y)/20.0f;
			if ("Right".equals(txtAlign)) {
				textX = textX + ((float) r2.width)/20.0f - textWidth;
			} else if ("Center".equals(txtAlign)) {
				textX = textX + (r2.width/20 - textWidth)/2;
			}
			// The baseline lands at top plus (height plus ascent) / 2, centring the text
			// vertically: a child height of 400 with ascent 10 puts it 15 below the top.
			textY = textY + ((float) r2.height)/20.0f - (r2.height/20 - textLayout.getAscent())/2;

			// Scaling by 0.05 straight after drawing undoes the 20x so later drawing is back in
			// model units.
			g2d.scale(20.0,20.0);
			textLayout.draw(g2d, textX, textY);
			g2d.scale(0.05,0.05);
		}
	}

	/**
	 * Handle ids below 5 are reported locked in addition to whatever the superclass locks.
	 */
	public boolean isHandleLocked(int handleId) {
		boolean isLocked = super.isHandleLocked(handleId);
		if (!isLocked) isLocked = (handleId < 5);
		return isLocked;
	}

	/**
	 * Padding shrinks the child area used for the title; a border is set only when the style is
	 * not NONE, on the sides given by getSides.
	 */
	protected GRectangle getGRectangle(CubeHeader model) {
		GRectangle gr = new GRectangle(m_Rectangle);
		gr.setPadding(
			model.getPaddingLeft(),
			model.getPaddingTop(),
			model.getPaddingRight(),
			model.getPaddingBottom()
		);

		String borderStyle = model.getBorderStyle();

		BorderStyle style = BorderStyle.get(borderStyle);
		if (style != BorderStyle.NONE) {
			String borderColor = model.getBorderColor();
			Color color = StandardColor.lookup(borderColor);
			gr.setBorder(style, model.getBorderWidth(), color, getSides(model));
		}

		return gr;
}
	/**
	 * Bit mask of bordered sides: left 1, top 2, right 4, bottom 8, so left plus bottom gives 9.
	 */
	protected int getSides(CubeHeader model) {
		int sides = 0;
		if (model.isBorderLeft()) sides |= 1;
		if (model.isBorderTop()) sides |= 2;
		if (model.isBorderRight()) sides |= 4;
		if (model.isBorderBottom()) sides |= 8;
		return sides;
	}

    //********************************************************
    //                   Instance Variables
    //********************************************************
    private Rectangle m_Rectangle = new Rectangle(0, 0, 1000, 400);

    /**
     * Icons returned by getIcon, chosen by the model's tag name.
     */
    private Icon ROW_ICON = ERDIcons.CUBE_ROW_HEADER;
    private Icon COLUMN_ICON = ERDIcons.CUBE_COLUMN_HEADER;
}
