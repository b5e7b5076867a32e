/*
 * Aligns the selected elements to the lowest bottom edge among them. An element whose new box
 * would overlap another selected element is stacked just above that element, and the whole change
 * is recorded as one undoable command.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

class AlignBottomAction extends AbstractShapeAction
{
    public AlignBottomAction(CPSelection cPSelection)
    {
        super("Align.Bottom", ERDIcons.ALIGN_BOTTOM, cPSelection);
    }

    public void actionPerformed(ActionEvent e)
    {
        newXYCommands();
        List selectedItems = m_CPSelection.m_Selection;
        RawModelElement elems[] = (RawModelElement[])selectedItems.toArray(new RawModelElement[selectedItems.size()]);
        int maxBottom = 0;
        Rectangle rect;
        // The elements are sorted by descending top (see lessThan), so the lowest element is
        // placed first and later ones stack upward.
        SortUtil.sort(elems, this);
        for(int j = 0; j < elems.length; j++)
            maxBottom = Math.max(maxBottom, elems[j].getTop() + elems[j].getHeight());

        for(int j = 0; j < elems.length; j++)
        {
            int top = maxBottom;
            if(j > 0)
            {
                // For later elements, the candidate bottom starts at maxBottom, and each other
                // element that overlaps the moved box pushes it up to that element's top; for
                // example, with maxBottom 200 and height 30, an overlapping element at top 170
                // gives a top of 140.
                rect = getBounds(elems[j]);
                int i2 = maxBottom;
                for(int k = 0; k < elems.length; k++)
                {
                    Rectangle rectk = getBounds(elems[k]);
                    rect.y = i2 - rect.height;
                    if(elems[k] != elems[j] && rectk.intersects(rect))
                        i2 = rectk.y;
                }

                top = i2 - rect.height;
                elems[j].setTop(top);
            } else
            {
                top = maxBottom - elems[j].getHeight();
                elems[j].setTop(top);
            }
        }

        addCommands();
        repaint();
    }

    public boolean lessThan(Object o1, Object o2)
    {
        return ((RawModelElement)o1).getTop() > ((RawModelElement)o2).getTop();
    }
}
