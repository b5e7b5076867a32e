/*
 * Aligns the selected elements to the rightmost right edge among them. An element whose new box
 * would overlap another selected element is pushed leftward to sit beside it, and the change is
 * recorded as one undoable command.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

class AlignRightAction extends AbstractShapeAction
{
    public AlignRightAction(CPSelection cPSelection)
    {
        super("Align.Right", ERDIcons.ALIGN_RIGHT, cPSelection);
    }

    public void actionPerformed(ActionEvent e)
    {
        newXYCommands();
        // Starting at 0, the loop yields the largest right edge, that is, left plus width.
        int maxItem = 0;
        List selectedItems = m_CPSelection.m_Selection;
        RawModelElement item;
        for(Iterator iterator = selectedItems.iterator(); iterator.hasNext(); maxItem = Math.max(maxItem, item.getLeft() + item.getWidth()))
            item = (RawModelElement)iterator.next();

        RawModelElement elems[] = (RawModelElement[])selectedItems.toArray(new RawModelElement[selectedItems.size()]);
        // The elements are sorted by descending left, so the rightmost element is placed first.
        SortUtil.sort(elems, this);
        for(int i = 0; i < elems.length; i++)
        {
            RawModelElement elem = elems[i];
            int left = maxItem;
            if(i > 0)
            {
                Rectangle rect = getBounds(elem);
                // The candidate right edge starts at the maximum, and each other element
                // overlapping the box that ends there pulls the edge to that element's left; the
                // new left is that edge minus the width. For example, with a maximum of 150, A at
                // 100 with width 50, and B of width 40 on the same rows, B's box 110..150 hits A,
                // so B gets a left of 60.
                int i2 = maxItem;
                for(int j = 0; j < elems.length; j++)
                {
                    Rectangle rectj = getBounds(elems[j]);
                    rect.setLocation(i2 - rect.width, rect.y);
                    if(elems[j] != elem && rectj.intersects(rect))
                        i2 = rectj.x;
                }

                left = i2;
                elem.setLeft(left - rect.width);
            } else
            {
                elem.setLeft(left - elem.getWidth());
            }
        }

        addCommands();
        repaint();
    }

    public boolean lessThan(Object o1, Object o2)
    {
        return ((RawModelElement)o1).getLeft() > ((RawModelElement)o2).getLeft();
    }
}
