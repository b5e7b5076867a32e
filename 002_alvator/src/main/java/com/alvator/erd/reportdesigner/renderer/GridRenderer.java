package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.graphics.GRectangle;
import com.alvator.graphics.GlyphOrientation;
import com.alvator.graphics.WritingMode;
import com.alvator.graphics.font.AWTFontMeasurerFactory;
import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.grid.GGrid;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Grid;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.ui.StandardColor;
import com.alvator.util.CharUtil;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Renders a grid element, drawing its text into a grid of character boxes.
 */
public class GridRenderer extends UiElementRenderer
{
	protected void drawContent (RenderContext cx, RawElement elem, GRectangle r)
	{
		Grid grid = (Grid) elem;

		String lineGridProgression = grid.getLineGridProgression();
		Font font = new Font(grid.getFontName(), grid.isFontBold(), grid.isFontItalic(), grid.getFontSize());
		IFontMeasurer fm = new AWTFontMeasurerFactory().getInstance(font);

		Rectangle clip = r.getChildRect();

		// box width and height, by default taken from the font metrics
		int w = (int) (fm.getAscent() + fm.getDescent());
		// Text-Height keeps these defaults; Line-Height uses the font's line height as box width.
		int h = fm.getHeight();

		if (!TEXT_HEIGHT.equals(lineGridProgression))
		{
			if (LINE_HEIGHT.equals(lineGridProgression))
				w = fm.getHeight();
			else if (lineGridProgression.startsWith(BOX_COUNT))
			{
				// For example, "Box-Count 10 3" on a 2000×600 clip gives box width 200 and box
				// height 200; a missing second number leaves the height from the font metrics.
				String args = lineGridProgression.substring(BOX_COUNT.length()).trim();
				int count = 1;
				String[] numbers = args.split("\\s+");
				for (int i = 0; i < numbers.length; i++)
				{
					try
					{
						count = Integer.parseInt(numbers[0].trim());
						// A zero or negative count is logged and treated as 1, so the division
						// always uses a count of at least 1.
						if (count <= 0)
						{
							m_Log.warn("Box-Count <=0 : " + count);
							count = 1;
						}
						w = clip.width / count;
					}
					catch (NumberFormatException nfe)
					{
						m_Log.warn("Bad Box-Count: " + lineGridProgression);
					}
				}
				if (numbers.length > 1)
				{
					count = 1;
					try
					{
						count = Integer.parseInt(numbers[1].trim());
						if (count <= 0)
						{
							m_Log.warn("Box-Count <=0 : " + count);
							count = 1;
						}
						h = clip.height / count;
					}
					catch (NumberFormatException nfe)
					{
						m_Log.warn("Bad Box-Count: " + lineGridProgression);
					}
				}
			}
			else
			{
				try
				{
					// Any other value is read as an explicit box width, and an unparsable one
					// falls back to ascent plus descent.
					w = Integer.parseInt(lineGridProgression.trim());
				}
				catch (NumberFormatException nfe)
				{
					m_Log.warn("Bad LineGridProgression: " + lineGridProgression);
					w = (int) (fm.getAscent() + fm.getDescent());
				}
			}
		}
		GGrid gg = new GGrid();
		gg.setBoxSize(new Dimension(w, h));
 		gg.setConstructionColor(StandardColor.lookup("ERD-Construction-Line"));
		gg.setFont(Font.getAWTFont20(font), fm);
		gg.setFontColor(StandardColor.lookup(grid.getFontColor()));
		gg.setFontUnderline(grid.isFontUnderline());
		gg.setFontStrikethrough(grid.isFontStrikethrough());
		gg.setGlyphOrientation(GlyphOrientation.get(grid.getGlyphOrientation()));
		// "Ideograph" selects grid mode 1, and every other mode selects 2.
		gg.setGridMode(grid.getLineGridMode().equals("Ideograph") ? 1 : 2);
		gg.setRectangle(clip);
		gg.setString(getData(grid));
		gg.setWritingMode(WritingMode.get(grid.getWritingMode()));
		gg.setCharacterOffset(grid.getCharacterOffsetX(), grid.getCharacterOffsetY());
		gg.setBoxDrawing(StandardColor.lookup(grid.getBoxBorderColor()),grid.isBoxBorderTop(),grid.isBoxBorderSide(), grid.isBoxBorderBottom(), grid.getBoxBorderHeight());
		gg.draw(cx.getGraphics());
	}

	protected String getData(Grid grid)
	{
		ControlSource cs = grid.getControlSource();
		// literal text may contain \\u escapes, decode them
		if ("Literal".equals(cs.getType()))
		{
			try
			{
				// If decoding throws, the exception is ignored and the undecoded text is returned
				// below.
				return CharUtil.decodeSlashU(cs.getText());
			}
			catch (Exception ex) {} // default to control source text
		}
		return cs.getText();
	}

	public static final String TEXT_HEIGHT = "Text-Height";
	public static final String LINE_HEIGHT = "Line-Height";
	public static final String BOX_COUNT = "Box-Count";
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(GridRenderer.class);
}
