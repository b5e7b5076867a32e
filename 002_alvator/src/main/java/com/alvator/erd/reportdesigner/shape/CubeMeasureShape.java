/*
 * Renders a non-interactive measure cell of a cube table, whose label is built by a function
 * obtained through Elixir.get and applied to the measure name. layout sizes the shape's own
 * rectangle to fit that label, the owning table places it with setRect, and draw paints the
 * padded, bordered frame with a solid background and then the label. As in the header cell, model
 * units are twenty times the point scale of the Graphics2D.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import javax.swing.Icon;

import nucleus.Elixir;

public class CubeMeasureShape extends UiModelElementShape {

	public boolean isInteractive() { return false; }

	public CubeMeasureShape() { }
	/**
	 * Binds the model at construction, so getName and layout can be used right away.
	 */
	public CubeMeasureShape(CubeMeasure model) { setModel(model); }

    /**
     * Finds the function for the cube data type named by the model's function and lets it build
     * the label from the measure name; the label is rebuilt on every call.
     */
    public String getName() {
		CubeMeasure model = (CubeMeasure) m_Model;
		IFunctionFactory factory = Elixir.get(IFunctionFactory.class);
		return factory.getFunction(CubeHelper.CUBE_DATA_TYPE, model.getFunction()).getResultName(model.getName());
    }

    public Icon getIcon() {
		return MEASURE_ICON;
	}

	public void getChildRect(Rectangle r) {
		getRect(r);
	}

	public void sizeToFitChildren() {
		// do nothing, this shape will not have children
	}

	public Rectangle getRect() {
		return m_Rectangle;
	}

    public void getRect(Rectangle r) {
		r.x = m_Rectangle.x;
		r.y = m_Rectangle.y;
		r.width = m_Rectangle.width;
		r.height = m_Rectangle.height;
    }

    public void setRect(Rectangle r) {
		m_Rectangle = r;
	}

	/**
	 * Sizes to the label with no extra allowance beyond the margins: a label 60 wide gives 1200
	 * plus left and right margins.
	 */
	public void layout(Graphics2D g2d) {
		CubeMeasure model = (CubeMeasure) m_Model;
		int style = 0;
		if (model.isFontBold()) style |= Font.BOLD;
		if (model.isFontItalic()) style |= Font.ITALIC;
		Font font = new Font(model.getFontName(), style, model.getFontSize()/20);
		Font fi = font.deriveFont(model.getFontSize()/20.0f);
		FontMetrics fm = g2d.getFontMetrics(fi);
		String txt = getName();
		m_Rectangle.width = 20*fm.stringWidth(txt) + model.getLeftMargin() + model.getRightMargin();
		m_Rectangle.height = 20*fm.getHeight() + model.getTopMargin() + model.getBottomMargin();
	}

	public void draw(Graphics2D g2d) {
		// Unlike the header, the label is drawn even when empty, and the background comes from the
		// frame rather than a gradient.
		CubeMeasure model = (CubeMeasure) m_Model;
		super.draw(g2d);

		GRectangle gr = getGRectangle(model);
		gr.draw(g2d);

		int style = 0;
		if (model.isFontBold()) style |= Font.BOLD;
		if (model.isFontItalic()) style |= Font.ITALIC;
		Font font = new Font(model.getFontName(), style, model.getFontSize()/20);
		Font fi = font.deriveFont(model.getFontSize()/20.0f);
		String txt = getName();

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

		String txtAlign = model.getTextAlignment();
		Rectangle r2 = gr.getChildRect();

		// Divides child-area coordinates by 20 to match the later 20x scale; any alignment other
		// than Right or Center stays left.
		float textX = ((float) r2.x)/20.0f;
		float textY = ((float) r2.y)/20.0f;
		if ("Right".equals(txtAlign)) {
			textX = textX + ((float) r2.width)/20.0f - textWidth;
		} else if ("Center".equals(txtAlign)) {
			textX = textX + (r2.width/20 - textWidth)/2;
		}
		// Baseline at top plus (height plus ascent) / 2: a child height of 300 gives 15 after
		// integer division, and with ascent 9 the baseline sits 12 below the top.
		textY = textY + ((float) r2.height)/20.0f - (r2.height/20 - textLayout.getAscent())/2;

		// The scale is restored right after drawing so following shapes are not magnified.
		g2d.scale(20.0,20.0);
		textLayout.draw(g2d, textX, textY);
		g2d.scale(0.05,0.05);
	}

	/**
	 * Handle ids below 5 are reported locked in addition to any the superclass locks.
	 */
	public boolean isHandleLocked(int handleId) {
		boolean isLocked = super.isHandleLocked(handleId);
		if (!isLocked) isLocked = (handleId < 5);
		return isLocked;
	}

	/**
	 * The background colour goes on the frame so gr.draw fills it; a border is added only when the
	 * style is not NONE.
	 */
	protected GRectangle getGRectangle(CubeMeasure model) {
		GRectangle gr = new GRectangle(m_Rectangle);
		gr.setPadding(
			model.getPaddingLeft(),
			model.getPaddingTop(),
			model.getPaddingRight(),
			model.getPaddingBottom()
		);

		String bgColour = model.getBackgroundColor();
		Color bg = StandardColor.lookup(bgColour);
		gr.setBackground(bg);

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
	 * Builds a fresh rectangle from the position and size stored on the model, apart from
	 * m_Rectangle.
	 */
	protected Rectangle getRect(CubeMeasure model) {
		return new Rectangle(model.getLeft(), model.getTop(), model.getWidth(), model.getHeight());
	}

	/**
	 * Side mask: left 1, top 2, right 4, bottom 8, so top and right together give 6.
	 */
	protected int getSides(CubeMeasure model) {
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
    private Rectangle m_Rectangle = new Rectangle(0, 0, 1200, 400);

    private Icon MEASURE_ICON = ERDIcons.CUBE_MEASURE;
}
