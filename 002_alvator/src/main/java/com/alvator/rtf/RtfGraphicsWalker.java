/*
 * Draws an RTF group tree onto a Graphics2D as the visitor of a walk. The first pushScope fills
 * the font and colour tables from the same group, so \f and \cf indexes can be resolved later.
 * Each group then pushes a copy of the formatting state and popScope restores it, so control words
 * affect only their own group. Text is gathered with its attributes into a pending paragraph,
 * which is drawn line by line at \par, at \line and when the outermost group closes, while m_Y
 * carries the baseline downward.
 */
package com.alvator.rtf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator.Attribute;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Draws the text of an RTF group into a rectangle: paragraphs wrap at the rectangle's width and
 * keep the font, size, bold, italic, underline, colour and alignment that the control words set.
 * Text of destinations (font and colour tables, style sheet, info, pictures and \* groups) is not
 * drawn.
 */
public class RtfGraphicsWalker implements RtfNode.IVisitor {

    /**
     * m_Y starts at the rectangle's top edge and only grows.
     */
    public RtfGraphicsWalker(Rectangle bounds, Graphics2D g) {
        m_Bounds = bounds;
        m_G = g;
        m_Y = bounds.y;
    }

    // ==== IVisitor implementation ============================

    @Override
    public boolean pushScope(RtfGroup group) {
        if (m_States.isEmpty()) {
            // The tables are read first, so that \f and \cf can be resolved while drawing.
            group.walk(m_Fonts);
            group.walk(m_Colors);
        }
        // The copy is what gets restored while m_State stays live, so changes made inside the
        // group are undone at popScope.
        m_States.push(m_State.copy());
        // Only the group's first node may mark it as a skipped destination.
        m_State.firstInGroup = true;
        return true;
    }

    @Override
    public boolean popScope(RtfGroup group) {
        m_State = m_States.pop();
        // The outermost group has closed, so the pending text is drawn.
        if (m_States.isEmpty())
            endParagraph();
        return true;
    }

    @Override
    public boolean visit(RtfNode node) {
        RtfToken token = node.getToken();
        // Cleared before any early return, so only a group's very first node sees it set.
        boolean first = m_State.firstInGroup;
        m_State.firstInGroup = false;
        if (token == null)
            return true;
        if (token.getType() == RtfToken.DESTINATION) {
            // A \* mark hides the rest of its group until the group's saved state is restored.
            m_State.skip = true;
            return true;
        }
        String name = token.getName();
        if (name == null) {
            if (!m_State.skip)
                addText(token.getData());
            return true;
        }
        if (first && DESTINATIONS.contains(name))
            m_State.skip = true;
        control(name, token.getData());
        return true;
    }

    // ==== private implementation ===============================

    private void control(String name, String data) {
        // A missing or unreadable parameter counts as 1, so \b turns bold on and \b0 turns it off.
        int value = parse(data, 1);
        switch (name) {
            case "par":
            case "line":
                endParagraph();
                break;
            case "pard":
                m_State.alignment = ACI.ALIGNMENT_LEFT;
                break;
            case "plain":
                m_State.bold = false;
                m_State.italic = false;
                m_State.underline = false;
                m_State.halfPoints = 24;
                break;
            case "tab":
                addText("\t");
                break;
            case "b":
                m_State.bold = value != 0;
                break;
            case "i":
                m_State.italic = value != 0;
                break;
            case "ul":
                m_State.underline = value != 0;
                break;
            case "ulnone":
                m_State.underline = false;
                break;
            case "fs":
                // Kept in half points: \fs28 becomes 14 point in addText.
                m_State.halfPoints = value;
                break;
            case "f":
                m_State.font = value;
                break;
            case "cf":
                m_State.color = value;
                break;
            case "ql":
                m_State.alignment = ACI.ALIGNMENT_LEFT;
                break;
            case "qc":
                m_State.alignment = ACI.ALIGNMENT_CENTER;
                break;
            case "qr":
                m_State.alignment = ACI.ALIGNMENT_RIGHT;
                break;
            default:
                break;
        }
    }

    private static int parse(String data, int missing) {
        if (data == null || data.isEmpty())
            return missing;
        try {
            return Integer.parseInt(data);
        } catch (NumberFormatException ex) {
            return missing;
        }
    }

    private void addText(String text) {
        if (text == null || text.isEmpty())
            return;
        Map<Attribute, Object> values = new HashMap<Attribute, Object>();
        // The family is set only for an index inside the table that has a name; the default -1
        // sets none.
        if (m_State.font >= 0 && m_State.font < m_Fonts.getFontCount() && m_Fonts.getFontName(m_State.font) != null)
            values.put(TextAttribute.FAMILY, m_Fonts.getFontName(m_State.font));
        values.put(TextAttribute.SIZE, Float.valueOf(m_State.halfPoints / 2f));
        if (m_State.bold)
            values.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        if (m_State.italic)
            values.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        if (m_State.underline)
            values.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        // Colour 0 is the automatic colour.
        if (m_State.color > 0 && m_State.color < m_Colors.getColorCount())
            values.put(TextAttribute.FOREGROUND, m_Colors.getColor(m_State.color));
        else
            values.put(TextAttribute.FOREGROUND, Color.BLACK);
        values.put(ACI.ALIGNMENT, m_State.alignment);
        m_Paragraph.add(text, values);
        // The last text added decides the alignment that endParagraph uses for every line of the
        // paragraph.
        m_Alignment = m_State.alignment;
    }

    /**
     * Draws the pending paragraph below the previous one; an empty paragraph leaves a blank line
     * in the current size.
     */
    private void endParagraph() {
        ACS paragraph = m_Paragraph;
        // Replaced before drawing, so the next text starts a fresh paragraph, also after the empty
        // case returns.
        m_Paragraph = new ACS();
        if (paragraph.getEndIndex() == 0) {
            // At 24 half points the blank line is 12 × 1.2 = 14.4 units.
            m_Y += m_State.halfPoints / 2f * 1.2f;
            return;
        }
        FontRenderContext frc = m_G.getFontRenderContext();
        LineBreakMeasurer measurer = new LineBreakMeasurer(paragraph.getIterator(), frc);
        // At least 1, so a zero-width rectangle still gets a positive wrapping width.
        float width = Math.max(1, m_Bounds.width);
        while (measurer.getPosition() < paragraph.getEndIndex()) {
            TextLayout layout = measurer.nextLayout(width);
            // Layouts draw at their baseline, so the ascent is added before drawing and the
            // descent plus leading after.
            m_Y += layout.getAscent();
            float x = m_Bounds.x;
            if (ACI.ALIGNMENT_CENTER.equals(m_Alignment))
                x += (width - layout.getAdvance()) / 2;
            else if (ACI.ALIGNMENT_RIGHT.equals(m_Alignment))
                x += width - layout.getAdvance();
            layout.draw(m_G, x, m_Y);
            m_Y += layout.getDescent() + layout.getLeading();
        }
    }

    private static final class State {
        boolean skip;
        boolean firstInGroup;
        boolean bold;
        boolean italic;
        boolean underline;
        int halfPoints = 24;
        int font = -1;
        int color;
        String alignment = ACI.ALIGNMENT_LEFT;

        /**
         * firstInGroup is not copied, so a restored state does not treat the parent's next node as
         * a first node.
         */
        State copy() {
            State s = new State();
            s.skip = skip;
            s.bold = bold;
            s.italic = italic;
            s.underline = underline;
            s.halfPoints = halfPoints;
            s.font = font;
            s.color = color;
            s.alignment = alignment;
            return s;
        }
    }

    /**
     * Matched only as a group's first word; skip is copied into nested groups, so their text stays
     * hidden too.
     */
    private static final Set<String> DESTINATIONS = new HashSet<String>(Arrays.asList(
        "fonttbl", "colortbl", "stylesheet", "info", "pict", "header", "footer", "listtable", "listoverridetable"));

    private final Rectangle m_Bounds;
    private final Graphics2D m_G;
    private final RtfFontTable m_Fonts = new RtfFontTable();
    private final RtfColorTable m_Colors = new RtfColorTable();
    private final Deque<State> m_States = new ArrayDeque<State>();
    private State m_State = new State();
    private ACS m_Paragraph = new ACS();
    private String m_Alignment = ACI.ALIGNMENT_LEFT;
    private float m_Y;
}
