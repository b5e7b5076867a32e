/*
 * Routes the diagram key tool's cut, copy and paste hooks to the canvas panel given at
 * construction, ignoring the diagram argument each hook receives.
 */
package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.diagram.DiagramKeyTool;

public class EnsembleKeyTool extends DiagramKeyTool
{
    public EnsembleKeyTool(ICanvasPanel canvas)
    {
        m_CanvasPanel = canvas;
    }

    protected void cut(Diagram diagram)
    {
        m_CanvasPanel.cut();
    }

    protected void copy(Diagram diagram)
    {
        m_CanvasPanel.copy();
    }

    protected void paste(Diagram diagram)
    {
        m_CanvasPanel.paste();
    }

    private ICanvasPanel m_CanvasPanel;
}
