/*
 * Reuses the snapshot arrays of SetMoveCommand to hold widths and heights, since the updatePoints
 * and setPoints overrides read and write sizes. Because the inherited constructor's
 * updatePoints(true) dispatches to the override, the old arrays hold sizes from the start.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.report2.raw.model.RawModelElement;

import java.util.Iterator;

class SetSizeCommand extends SetMoveCommand
{

    public SetSizeCommand(CPSelection cPSelection)
    {
        super(cPSelection);
    }

    public void updatePoints(int width[], int height[])
    {
        int index = 0;
        RawModelElement item;
        for(Iterator iterator = m_CPSelection.m_Selection.iterator(); iterator.hasNext(); height[index++] = item.getHeight())
        {
            item = (RawModelElement)iterator.next();
            width[index] = item.getWidth();
        }

    }

    /**
     * Children are not shifted, so redo only reapplies the recorded sizes.
     */
    public void doIt()
    {
    }

    public void setPoints(int width[], int height[])
    {
        int index = 0;
        RawModelElement item;
        for(Iterator iterator = m_CPSelection.m_Selection.iterator(); iterator.hasNext(); item.setHeight(height[index++]))
        {
            item = (RawModelElement)iterator.next();
            item.setWidth(width[index]);
        }

    }
}
