/*
 * Draws the text of a text element inside its content box, taking font, alignment, rotation and
 * line height from the element. Unused space below the text is filled with construction guide
 * lines. Subclasses supply the string through getText. drawContent moves and rotates the graphics
 * origin, scales by 20, and lays out one TextBuilder per line. It then places the block by
 * vertical alignment, renders it, draws the guides, and undoes every transform in reverse order.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.erd.UIConstants;
import com.alvator.graphics.GRectangle;
import com.alvator.graphics.TextAlignment;
import com.alvator.graphics.VerticalAlignment;
import com.alvator.graphics.text.TextBuilder;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.TextElement;
import com.alvator.report2.raw.property.LineHeight;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Line2D;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public abstract class TextElementRenderer extends UiElementRenderer
{
    /**
     * Returns the string to draw; each newline starts a separate layout line.
     */
    public abstract String getText(TextElement element);

    public void drawContent(RenderContext context, RawElement element, GRectangle rect)
    {
        TextElement text_element = (TextElement)element;
       
        Rectangle child_rect = rect.getChildRect();
       
        String text = getText(text_element);
        
        Map attributes = new HashMap();
        attributes.put(TextAttribute.FAMILY, text_element.getFontName());
        // Stored font sizes are 20 times the point size, matching the scale applied below; a
        // stored 240 gives a 12-point font.
        attributes.put(TextAttribute.SIZE, text_element.getFontSize() / 20.0f);
        attributes.put(TextAttribute.WEIGHT, text_element.isFontBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        attributes.put(TextAttribute.POSTURE, text_element.isFontItalic() ?
                                    TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        
        // create font according to report settings

        Font font = new Font(attributes);
        
        TextAlignment textAlign = TextAlignment.get(text_element.getTextAlign());
        VerticalAlignment verticalAlign = VerticalAlignment.get(text_element.getVerticalAlign());

        Graphics2D g2 = context.getGraphics();
        
        g2.translate(child_rect.x, child_rect.y);

        // Each newline-separated piece gets its own builder. String.split drops trailing empty
        // pieces, so trailing blank lines, and an empty text, add no builders.
        String[] lines = (text + "\n").split("\n");
        float y0 = 0;
        float width = child_rect.width;
        float height = child_rect.height;
        
        // Only Field elements carry an orientation; all others draw upright. For 90 and 270 the
        // box width and height are swapped. The origin moves to the corner the rotated text starts
        // from, so the turned box still fills child_rect.
        int orientation = normalizeOrientation(text_element instanceof Field ? ((Field) text_element).getOrientation() : 0);
        if (orientation == 90)
        {
            width = child_rect.height;
            height = child_rect.width;
            g2.translate(child_rect.width, 0);
            g2.rotate(Math.PI / 2);
        } else if (orientation == 180) {
            g2.translate(child_rect.width, child_rect.height);
            g2.rotate(Math.PI);
        } else if (orientation == 270) {
            width = child_rect.height;
            height = child_rect.width;
            g2.translate(0, child_rect.height);
            g2.rotate(-Math.PI / 2);
        }
        
        double scale = 20.0;
        g2.scale(scale, scale);
        
        TextBuilder[] txt_builders = new TextBuilder[lines.length];
        
        float text_height = 0;

        LineHeight line_height_prop = LineHeight.NORMAL;
        if (text_element instanceof Field)
        {
            line_height_prop = ((Field) text_element).getLineHeightValue();
        }

        FontRenderContext fontRenderContext = g2.getFontRenderContext();
        
        Color constructionColor = StandardColor.lookup("ERD-Construction-Line");

        for (int i=0; i < lines.length; i++)
        {
            txt_builders[i] = new TextBuilder();
            txt_builders[i].setCanGrow(false);
            txt_builders[i].setConstructionColor(constructionColor);
            // Builder sizes are given in the scaled space, hence the division by scale.
            txt_builders[i].setDimension(width / (float)scale, height / (float)scale);
            txt_builders[i].setFirstLineIndent(text_element.getFirstLineIndent() / (float) scale);
            txt_builders[i].setAlignment(textAlign);
            // An empty middle line is replaced by a space, so the font reports a real line height
            // and the blank line keeps its vertical space.
            if (lines[i].length() == 0)
            {
                lines[i] = " ";
            }
            
            // The font height is multiplied by 20 before the element's LineHeight property maps it
            // to the value given to the builder. Non-Field elements use NORMAL.
            float line_height = font.getLineMetrics(lines[i], fontRenderContext).getHeight() * 20;
            line_height = line_height_prop.getValue(line_height);

            txt_builders[i].setLineHeight(line_height);
            AttributedString as = new AttributedString(lines[i]);
            as.addAttribute(TextAttribute.FONT, font);
            if (text_element.isFontUnderline())
            {
                as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            }
            if (text_element.isFontStrikethrough())
            {
                as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            }
            as.addAttribute(TextAttribute.FOREGROUND, StandardColor.lookup(text_element.getFontColor()));

            txt_builders[i].setText(as);
            txt_builders[i].buildLayouts(fontRenderContext, 0);
            // text_height sums the laid-out heights in scaled units for the alignment step below.
            text_height += txt_builders[i].getActualHeight();
        }
        
        // vertical alignment
        if (verticalAlign == VerticalAlignment.CENTER)
        {
            // Offsets use the unscaled height divided by 20. With a height of 400 and text 12
            // high, CENTER starts at y0 = 4 and BOTTOM at 8, while TOP keeps 0. A block taller
            // than the box gives a negative start.
            y0 += (height / 20 - text_height) / 2;
        } else if (verticalAlign == VerticalAlignment.BOTTOM) {
            y0 += (height / 20 - text_height);
        }
        
        for (int i = 0; i < lines.length; i++)
        {
            txt_builders[i].render(g2, 0, y0, 0, true);
            
            float hgt = txt_builders[i].getActualHeight();
            y0 += hgt;
            // height tracks the space left in unscaled units, which decides whether guide lines
            // are drawn.
            height -= hgt * scale;
        }
        
        // Guide lines repeat the spacing of a sample line, starting one ascent below the text. For
        // example, 5 units left, an ascent of 1 and a spacing of 1.5 draw lines at y0 + 1, 2.5 and
        // 4. The positive-spacing check keeps the loop from running forever.
        if (height > 0)
        {
            g2.setStroke(UIConstants.THINNEST_LINE);
            g2.setColor(constructionColor);
            LineMetrics lm = font.getLineMetrics("Sample", fontRenderContext);
            float rem_hgt = height / (float) scale;
            float line_spacing = line_height_prop.getValue(lm.getHeight() * 20);
            line_spacing /= 20;
            
            float line_y = y0 + lm.getAscent();
            rem_hgt -= lm.getAscent();
            
            if (line_spacing > 0)
            {
                while (rem_hgt > 0)
                {
                    g2.draw(new Line2D.Float(0, line_y, width / (float) scale, line_y));
                    line_y += line_spacing;
                    rem_hgt -= line_spacing;
                }
            }
        }
        
        // Transforms are undone in the reverse order they were applied, returning the graphics
        // origin to where it was on entry.
        g2.scale(1 / scale, 1 / scale);

        if (orientation == 90)
        {
            g2.rotate(-Math.PI / 2);
            g2.translate(-child_rect.width, 0);
        } else if (orientation == 180) {
            g2.rotate(-Math.PI);
            g2.translate(-child_rect.width, -child_rect.height);
        } else if (orientation == 270) {
            g2.rotate(Math.PI / 2);
            g2.translate(0, -child_rect.height);
        }

        g2.translate(-child_rect.x, -child_rect.y);
    }

    /**
     * Wraps any angle into 0 to 359, then snaps it down to its quadrant: -30 becomes 330 and then
     * 270, 135 gives 90, and 450 gives 90.
     */
    private int normalizeOrientation(int orientation)
    {
        while (orientation < 0)
        {
            orientation += 360;
        }
        
        while (orientation >= 360)
        {
            orientation -= 360;
        }
        
        if (orientation < 90) return 0;
        if (orientation < 180) return 90;
        if (orientation < 270) return 180;
        return 270;
    }
}
