package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

/** Receives the laid-out pages of a report, in order, and turns them into an output format. */
public interface PageListener
{
    void startReport (PageSource source) throws RenderException;
    void startPageSequence (PageSequence pageSequence) throws RenderException;
    void addPage (Page page) throws RenderException;
    void endPageSequence (PageSequence pageSequence) throws RenderException;
    void endReport (PageSource source) throws RenderException;
}
