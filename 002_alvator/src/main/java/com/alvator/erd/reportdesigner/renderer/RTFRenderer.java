/*
 * Draws an RTF element by walking a parsed RtfGroup onto the graphics, or by drawing a
 * placeholder. The parsed tree, or the exception that stopped parsing, is cached on the element so
 * later paints reuse it. Field and Script sources are never parsed and show a label instead. URL
 * and text sources are read, parsed, walked, and cached only after the walk succeeds. Every path
 * restores the clip and the scaling it changed.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.util.URLLoader;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.rtf.RtfGraphicsWalker;
import com.alvator.rtf.RtfGroup;
import com.alvator.rtf.RtfReader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import nucleus.Elixir;

public class RTFRenderer extends UiElementRenderer {

    /**
     * Layout units are 20 per pixel. The RTF walk therefore gets bounds divided by 20 under a 20x
     * scale, so it draws in pixel units inside the clipped bounds.
     */
    protected void drawContent(RenderContext context, RawElement inRawElem, GRectangle inBounds) {
        RTF rtfElem = (RTF)inRawElem;

        Rectangle bounds = inBounds.getChildRect();

        Graphics2D g = context.getGraphics();

        ControlSource rtfSource = rtfElem.getControlSource();

        try {
            Object render = rtfElem.getCachedRender();
            // A cached tree is walked again without reparsing. A cached exception is neither a
            // group nor null, so it skips straight to the "RTF:" placeholder and parsing is never
            // retried.
            if (render instanceof RtfGroup) {
                Shape oldClip = g.getClip();
                g.clip(bounds);
                g.scale(20.0, 20.0);
                Rectangle absBounds = new Rectangle(bounds.x / 20, bounds.y / 20, bounds.width / 20, bounds.height / 20);
                RtfGraphicsWalker walker = new RtfGraphicsWalker(absBounds, g);
                ((RtfGroup) render).walk(walker);
                g.scale(0.05, 0.05);
                g.setClip(oldClip);
                return;
            }
            
            if (render == null) {
                // interned so the type can be compared by reference
                String sourceName = rtfSource.getType().intern();

                // Field sources show only their display name in the top-left corner, one ascent
                // below the top edge.
                if ("Field" == sourceName) {
                    Shape oldClip = g.getClip();
                    g.clip(bounds);
                    g.translate(bounds.x, bounds.y);

                    g.scale(20.0, 20.0);
                    Font font = new Font("SansSerif", Font.PLAIN, 12);
                    g.setFont(font);
                    FontMetrics metrics = g.getFontMetrics();
                    g.setColor(Color.black);
                    g.drawString(rtfSource.getDisplayNameValue(), 0, 0 + metrics.getAscent());

                    g.scale(0.05, 0.05);
                    g.translate(-bounds.x, -bounds.y);
                    g.setClip(oldClip);
                    return;
                } else if ("Script" == sourceName) {
                    g.setColor(Color.black);
                    Shape oldClip = g.getClip();
                    g.clip(bounds);
                    g.translate(bounds.x, bounds.y);

                    g.scale(20.0, 20.0);
                    ElixirFrame mgr = Elixir.get(ElixirFrame.class);
                    ERDIcons.RTF.paintIcon(mgr.getFrame(), g, 0, 0);
                    int xPos = 0;
                    int yPos = 0;
                    Font font = new Font("SansSerif", Font.PLAIN, 12);
                    g.setFont(font);
                    xPos += ERDIcons.RTF.getIconWidth() + 5;
                    yPos += g.getFontMetrics().getAscent();
                    g.drawString(I18N.ERD.getString("Rtf.ScriptedRTF"), xPos, yPos);

                    g.scale(0.05, 0.05);
                    g.translate(-bounds.x, -bounds.y);
                    g.setClip(oldClip);
                    return;
                }

                InputStream in = null;
                // Any type other than URL is read as inline text and encoded as UTF-8 bytes.
                if ("URL" == sourceName)
                    in = URLLoader.getInputStream(rtfSource.getURL());
                else {
                    byte[] bytes = rtfSource.getText().getBytes("UTF-8");
                    in = new ByteArrayInputStream(bytes);
                }

                // A null stream skips parsing and falls through to the placeholder, and nothing is
                // cached.
                if (in != null) {
                    RtfGroup group;
                    try {
                        RtfReader reader = new RtfReader(in);
                        group = reader.getTreeRoot();
                    } finally {
                        // The stream is closed even if parsing throws; the exception then reaches
                        // the outer catch.
                        in.close();
                    }
                    Shape oldClip = g.getClip();
                    g.clip(bounds);
                    g.scale(20.0, 20.0);
                    try {
                        Rectangle absBounds = new Rectangle(bounds.x / 20, bounds.y / 20, bounds.width / 20, bounds.height / 20);
                        group.walk(new RtfGraphicsWalker(absBounds, g));
                        // The group is cached only after a successful walk, so a walk that fails
                        // is never cached as a group.
                        rtfElem.setCachedRender(group);
                    } finally {
                        g.scale(0.05, 0.05);
                        g.setClip(oldClip);
                    }

                    return;
                }
            }
        } catch (Exception ex) {
            m_Log.warn("Can't renderDesign: " + ex, ex);
            // Caching the exception stops every later paint from parsing the source again.
            rtfElem.setCachedRender(ex);
        }
        // Placeholder for every path that returned nothing above: "RTF: " followed by the source's
        // display name.
        String sourceVal = rtfSource.getDisplayNameValue();
        g.setColor(Color.black);
        Shape oldClip = g.getClip();
        g.clip(bounds);
        g.translate(bounds.x, bounds.y);
        g.scale(20.0, 20.0);
        Font font = new Font("SansSerif", Font.PLAIN, 12);
        g.setFont(font);
        int xPos = 0;
        int yPos = 0;
        yPos += g.getFontMetrics().getAscent();
        g.drawString("RTF: " + sourceVal, xPos, yPos);
        g.scale(0.05, 0.05);
        g.translate(-bounds.x, -bounds.y);
        g.setClip(oldClip);
    }

    public static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(RTFRenderer.class);
}
