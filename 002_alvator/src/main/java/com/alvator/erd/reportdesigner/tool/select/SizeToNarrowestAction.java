/*
 * Sets every selected element's width to the smallest width among them, leaving heights and
 * positions unchanged, and wraps the change between newWidthHeightCommands and addCommands.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

class SizeToNarrowestAction extends AbstractShapeAction
{
    public SizeToNarrowestAction(CPSelection cPSelection)
    {
        super("Size.ToNarrowest", ERDIcons.SIZE_TO_NARROWEST, cPSelection);
    }

    public void actionPerformed(ActionEvent e)
    {
        newWidthHeightCommands();
        // Starting at Integer.MAX_VALUE ensures the first width becomes the running minimum; for
        // example, widths of 80, 120 and 95 all become 80.
        int minItem = 0x7fffffff;
        List selectedItems = m_CPSelection.m_Selection;
        RawModelElement item;
        for(Iterator iterator = selectedItems.iterator(); iterator.hasNext(); minItem = Math.min(minItem, item.getWidth()))
        {
            item = (RawModelElement)iterator.next();
        }

        for(Iterator iterator1 = selectedItems.iterator(); iterator1.hasNext(); item.setWidth(minItem))
        {
            item = (RawModelElement)iterator1.next();
        }

        addCommands();
        repaint();
    }
}
