/*
 * Names the page footer band with a localized title and inherits everything else from the base
 * chunk panel.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.report2.raw.model.Chunk;

public class PageFooterChunkPanel extends ChunkPanel
{
    public PageFooterChunkPanel(LayoutTab tab, Chunk raw)
    {
        super(tab, raw);
    }

    public String getChunkTitle()
    {
        return (UiFactory.getI18NString("PAGE_FOOTER"));
    }
}
