/*
 * Pairs a chunk panel with a read-only view of its selection list, which later selection changes
 * show through; the align and size actions and their commands read both fields.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.RawModelElement;

import java.util.Collections;
import java.util.List;

final class CPSelection
{
    public CPSelection(ChunkPanel cPanel)
    {
        m_CPanel = cPanel;
        m_Selection = Collections.unmodifiableList(m_CPanel.getSelectionManager().getSelection());
    }

    public final ChunkPanel m_CPanel;
    public final List<RawModelElement> m_Selection;
}
