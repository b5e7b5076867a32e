/*
 * Aligns the selected elements to the highest top edge among them. An element whose new box would
 * overlap another selected element is moved below it, and the change is recorded as one undoable
 * command.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

class AlignTopAction extends AbstractShapeAction
{
    public AlignTopAction(CPSelection cPSelection)
    {
        super("Align.Top", ERDIcons.ALIGN_TOP, cPSelection);
    }

    public void actionPerformed(ActionEvent e)
    {
        newXYCommands();
        RawModelElement elems[] = m_CPSelection.m_Selection.toArray(new RawModelElement[m_CPSelection.m_Selection.size()]);
        int minTop = Integer.MAX_VALUE;
        // The elements are sorted by ascending top, so the highest element keeps the minimum top
        // and later ones are placed below it.
        SortUtil.sort(elems, this);
        for(int j = 0; j < elems.length; j++)
            minTop = Math.min(minTop, elems[j].getTop());

        for(int i = 0; i < elems.length; i++)
        {
            int top = minTop;
            if(i > 0)
            {
                Rectangle rect = getBounds(elems[i]);
                // The candidate y starts at minTop and moves to the bottom of each other element
                // the box overlaps, and the last candidate becomes the top; for example, an
                // overlapping element spanning 50 to 80 moves the candidate from 50 to 80.
                int i2 = minTop;
                rect.setLocation(rect.x, top);
                for(int k = 0; k < elems.length; k++)
                {
                    Rectangle rectk = getBounds(elems[k]);
                    rect.y = i2;
                    if(elems[k] != elems[i] && rectk.intersects(rect))
                        i2 = rectk.y + rectk.height;
                    top = i2;
                }

            }
            elems[i].setTop(top);
        }

        addCommands();
        repaint();
    }

    public boolean lessThan(Object o1, Object o2)
    {
        return ((RawModelElement)o1).getTop() < ((RawModelElement)o2).getTop();
    }
}
