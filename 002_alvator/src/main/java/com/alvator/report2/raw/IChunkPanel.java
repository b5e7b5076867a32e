package com.alvator.report2.raw;

/** The designer panel that shows a chunk (page header, detail, ...). */
public interface IChunkPanel
{
    String getChunkTitle();
    int getChunkWidth();
    int[] getHRulers();
    int[] getVRulers();
    void repaintBody();
    void updateSize();
    boolean isRulersEnabled();
}
