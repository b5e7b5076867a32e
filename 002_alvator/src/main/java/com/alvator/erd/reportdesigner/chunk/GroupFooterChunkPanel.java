/*
 * Gives the footer band of a report group its title and adds a "group this" entry to its bar popup
 * menu. The title comes from a localized pattern filled with the group's field. The menu entry
 * reuses the header panel's action, so inserting a new group from a footer works the same as from
 * a header.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GroupFooterChunkPanel extends ColumnBasedChunkPanel
{
    public GroupFooterChunkPanel(LayoutTab tab, Chunk raw)
    {
        super(tab, raw);
    }

    /**
     * Extends the inherited bar menu with a separator and one action that inserts a new group next
     * to this footer's group, in the same section.
     */
    public JPopupMenu getBarPopup(MouseEvent e)
    {
        JPopupMenu menu = super.getBarPopup(e);

        menu.addSeparator();
        menu.add(new JMenuItem(new GroupHeaderChunkPanel.GroupThisAction(m_LayoutTab,
                                                                         m_Chunk.getSection(),
                                                                         getGroup())));
        
        return(menu);
    }

    public String getChunkTitle()
    {
        // The GROUP_FOOTER pattern gets the group's field as argument {0}.
        return(MessageFormat.format( UiFactory.getI18NString("GROUP_FOOTER"), getGroup().getField()));
    }

    /**
     * The chunk must be a GroupFooter; any other chunk type makes this cast throw.
     */
    private Group getGroup()
    {
        return(((GroupFooter) getChunk()).getGroup());
    }
}
