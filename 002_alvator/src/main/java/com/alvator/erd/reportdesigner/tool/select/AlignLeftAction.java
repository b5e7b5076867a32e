/*
 * Aligns the selected elements to the leftmost left edge among them. An element is moved rightward
 * past any other selected element its new box would overlap, and the change is recorded as one
 * undoable command.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

class AlignLeftAction extends AbstractShapeAction
{
    public AlignLeftAction(CPSelection cPSelection)
    {
        super("Align.Left", ERDIcons.ALIGN_LEFT, cPSelection);
    }

    public void actionPerformed(ActionEvent e)
    {
        newXYCommands();
        // Starting at Integer.MAX_VALUE ensures the first left edge always becomes the running
        // minimum.
        int leftItem = 0x7fffffff;
        List selectedItems = m_CPSelection.m_Selection;
        RawModelElement item;
        for(Iterator iterator = selectedItems.iterator(); iterator.hasNext(); leftItem = Math.min(leftItem, item.getLeft()))
            item = (RawModelElement)iterator.next();

        RawModelElement elems[] = (RawModelElement[])selectedItems.toArray(new RawModelElement[selectedItems.size()]);
        SortUtil.sort(elems, this);
        for(int i = 0; i < elems.length; i++)
        {
            RawModelElement elem = elems[i];
            int left = leftItem;
            if(i > 0)
            {
                Rectangle rect = getBounds(elem);
                // A single pass over the array places the box at the candidate x and, on overlap
                // with another element, moves x to that element's right edge. For example, with
                // minimum 10, A at (10,0) sized 50 by 20 and B at (30,5) sized 40 by 20, B gets a
                // left of 60.
                int i2 = leftItem;
                for(int j = 0; j < elems.length; j++)
                {
                    Rectangle rectj = getBounds(elems[j]);
                    rect.x = i2;
                    if(elems[j] != elem && rectj.intersects(rect))
                        i2 = rectj.x + rectj.width;
                }

                left = i2;
            }
            elem.setLeft(left);
        }

        addCommands();
        repaint();
    }

    public boolean lessThan(Object o1, Object o2)
    {
        return ((RawModelElement)o1).getLeft() < ((RawModelElement)o2).getLeft();
    }
}
