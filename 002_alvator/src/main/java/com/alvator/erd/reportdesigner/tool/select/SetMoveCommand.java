/*
 * Undoable record of a change to the selected elements' positions. The old left and top values are
 * captured at construction, the caller then edits the elements, and updatePoints(false) captures
 * the new values. doIt, undoIt and redoIt work from the two snapshots, and any selected element
 * that holds other elements has its children shifted by the same delta.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.command.Command;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.Point;
import java.util.Iterator;

class SetMoveCommand
    implements Command
{
    /**
     * The four arrays match elements by index in selection order, so undo and redo rely on the
     * selection list keeping the same elements in the same order.
     */
    protected int m_OldPointsLeft[];
    protected int m_OldPointsTop[];
    protected int m_NewPointsLeft[];
    protected int m_NewPointsTop[];
    protected CPSelection m_CPSelection;

    public SetMoveCommand(CPSelection cPSelection)
    {
        m_CPSelection = cPSelection;
        updatePoints(true);
    }

    public void updatePoints(boolean old)
    {
        int count = m_CPSelection.m_Selection.size();
        if(old)
            updatePoints(m_OldPointsLeft = new int[count], m_OldPointsTop = new int[count]);
        else
            updatePoints(m_NewPointsLeft = new int[count], m_NewPointsTop = new int[count]);
        m_CPSelection.m_CPanel.repaintBody();
    }

    public void updatePoints(int arrleft[], int arrtop[])
    {
        int index = 0;
        for(Iterator iterator = m_CPSelection.m_Selection.iterator(); iterator.hasNext();)
        {
            RawModelElement item = (RawModelElement)iterator.next();
            arrleft[index] = item.getLeft();
            arrtop[index++] = item.getTop();
        }

    }

    public void doIt()
    {
        int index = 0;
        for(Iterator iterator = m_CPSelection.m_Selection.iterator(); iterator.hasNext();)
        {
            RawModelElement item = (RawModelElement)iterator.next();
            // doIt does not move the selected elements themselves, which the caller has already
            // moved; it only shifts the children of holders by old minus new, which shift then
            // subtracts, so the children follow their parent.
            int diffLeft = m_OldPointsLeft[index] - m_NewPointsLeft[index];
            int diffTop = m_OldPointsTop[index] - m_NewPointsTop[index];
            if(item instanceof IRawElementHolder)
                shift(new Point(diffLeft, diffTop), (IRawElementHolder)item);
            index++;
        }

    }

    public void undoIt()
    {
        // The parents are restored first, and then their children are shifted by new minus old,
        // which reverses the child movement of doIt.
        setPoints(m_OldPointsLeft, m_OldPointsTop);
        int index = 0;
        for(Iterator iterator = m_CPSelection.m_Selection.iterator(); iterator.hasNext();)
        {
            RawModelElement item = (RawModelElement)iterator.next();
            int diffLeft = m_NewPointsLeft[index] - m_OldPointsLeft[index];
            int diffTop = m_NewPointsTop[index] - m_OldPointsTop[index];
            if(item instanceof IRawElementHolder)
                shift(new Point(diffLeft, diffTop), (IRawElementHolder)item);
            index++;
        }

    }

    public void redoIt()
    {
        setPoints(m_NewPointsLeft, m_NewPointsTop);
        doIt();
    }

    public void setPoints(int left[], int top[])
    {
        int index = 0;
        for(Iterator iterator = m_CPSelection.m_Selection.iterator(); iterator.hasNext();)
        {
            RawModelElement item = (RawModelElement)iterator.next();
            item.setLeft(left[index]);
            item.setTop(top[index++]);
        }

    }

    private void shift(Point moveDelta, IRawElementHolder holder)
    {
        for(Iterator iterator = holder.getRawElementIterator(); iterator.hasNext();)
        {
            RawModelElement rawElement = (RawModelElement)iterator.next();
            // Subtracting the delta moves a child the same way as its parent: with an old left of
            // 40 and a new left of 70 the delta is -30, so a child at 50 moves to 80; nested
            // holders are handled recursively.
            rawElement.setLeft(rawElement.getLeft() - moveDelta.x);
            rawElement.setTop(rawElement.getTop() - moveDelta.y);
            if(rawElement instanceof IRawElementHolder)
                shift(moveDelta, (IRawElementHolder)rawElement);
        }

    }
}
