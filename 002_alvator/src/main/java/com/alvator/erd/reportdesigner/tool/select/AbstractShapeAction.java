/*
 * Base for the popup actions that align or resize the selected elements. Each action shares a
 * CPSelection, reads element bounds, sorts the elements with its own lessThan and records its edit
 * as an undoable SetMoveCommand.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;

import javax.swing.AbstractAction;
import javax.swing.Icon;

abstract class AbstractShapeAction extends AbstractAction
    implements SortUtil.Comparator
{
    protected static String lookup(String id)
    {
        return I18N.ERD.getString(id);
    }

    protected Rectangle getBounds(RawModelElement element)
    {
        return new Rectangle(element.getLeft(), element.getTop(), element.getWidth(), element.getHeight());
    }

    public AbstractShapeAction(String id, Icon icon, CPSelection cPSelection)
    {
        super(lookup(id), icon);
        m_CPSelection = cPSelection;
        // The enabled state is fixed once, from the panel's read-only flag at construction.
        setEnabled(!m_CPSelection.m_CPanel.isReadOnly());
    }

    protected void repaint()
    {
        assert m_CPSelection.m_CPanel != null;
        m_CPSelection.m_CPanel.repaintBody();
    }

    /**
     * By default no element is less than another; subclasses override this to set the order in
     * which elements are placed.
     */
    public boolean lessThan(Object o1, Object o2)
    {
        return false;
    }

    /**
     * Call this before changing any element, because the command snapshots the current left and
     * top values as the old state.
     */
    protected void newXYCommands()
    {
        m_Command = new SetMoveCommand(m_CPSelection);
    }

    protected void newWidthHeightCommands()
    {
        m_Command = new SetMoveCommand(m_CPSelection);
        m_Command.updatePoints(true);
    }

    /**
     * Call this after the changes: it snapshots the new positions and hands the command to the
     * panel's command manager.
     */
    protected void addCommands()
    {
        m_Command.updatePoints(false);
        m_CPSelection.m_CPanel.getCommandManager().doCommand(m_Command);
    }

    private SetMoveCommand m_Command;
    public final CPSelection m_CPSelection;
}
