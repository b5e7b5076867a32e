package com.alvator.report2.raw.model;

import com.alvator.report2.raw.IChunkPanel;

import java.util.Iterator;

/** A band of a section (page header, detail, group header, ...). */
public interface IChunk
{
    String getBackgroundColor();
    IChunkPanel getChunkPanel();
    int getHeight();
    void setHeight(int height);
    Iterator<RawModelElement> getRawElementIterator();
}
