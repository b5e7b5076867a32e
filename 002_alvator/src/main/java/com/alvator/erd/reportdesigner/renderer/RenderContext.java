/*
 * Holds the per-paint state shared by the element renderers: the graphics to draw on, the report,
 * and the chunk being painted. A StyleManager is built from the report once, in the constructor,
 * and the same instance is returned for the life of the context.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.report2.raw.StyleManager;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;

import java.awt.Graphics2D;

public class RenderContext {

    private Graphics2D m_Graphics;
    private RawReport m_Report;
    private Chunk m_Chunk;
    private StyleManager m_StyleManager;

    public RenderContext(Graphics2D g2d, RawReport report, Chunk chunk) {
        m_Graphics = g2d;
        m_Report = report;
        m_Chunk = chunk;

        m_StyleManager = new StyleManager(m_Report);
    }


    public Graphics2D getGraphics() {
        return m_Graphics;
    }


    public RawReport getReport() {
        return m_Report;
    }


    public Chunk getChunk() {
        return m_Chunk;
    }


    /**
     * Delegates to the chunk, so a context built with a null chunk cannot answer this.
     */
    public Section getSection() {
        return(m_Chunk.getSection());
    }


    public StyleManager getStyleManager() {
       return(m_StyleManager);
    }
}
