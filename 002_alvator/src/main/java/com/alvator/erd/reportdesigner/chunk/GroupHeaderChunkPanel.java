/*
 * Gives the header band of a report group its title and adds a popup menu entry for inserting
 * another group. The nested action is shared with the footer panel. When the user runs it, it
 * opens a modal sort dialog on a fresh group. If the dialog is confirmed, the group is added to
 * the section, placed at the position of the group the action was built around. It is appended
 * when there is no such group. The layout tab is then told to refresh its current state.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.erd.reportdesigner.section.SortDialog;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.Section;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nucleus.Elixir;

public class GroupHeaderChunkPanel extends ColumnBasedChunkPanel
{
    public GroupHeaderChunkPanel(LayoutTab tab, Chunk raw)
    {
        super(tab, raw);
    }

    public JPopupMenu getBarPopup(MouseEvent e)
    {
        JPopupMenu menu = super.getBarPopup(e);

        menu.addSeparator();
        menu.add(new JMenuItem(new GroupThisAction(m_LayoutTab, m_Chunk.getSection(), getGroup())));

        return(menu);
    }

    public String getChunkTitle()
    {
        // The GROUP_HEADER pattern gets the group's field as argument {0}.
        return(MessageFormat.format(UiFactory.getI18NString("GROUP_HEADER"), getGroup().getField()));
    }

    private Group getGroup()
    {
        return(((GroupHeader) getChunk()).getGroup());
    }

    /**
     * Holds the tab, section and anchor group given at construction; the anchor may be null, which
     * means "append".
     */
    public static class GroupThisAction extends ERDAction
    {
        public GroupThisAction(LayoutTab tab, Section section, Group around)
        {
            super("GroupThis");
            m_LayoutTab = tab;
            m_Section = section;
            m_Around = around;

            DataSchema schema = section.getSchema();

            // Enabled only when the tab is editable and the section has a schema with at least one
            // column to group on.
            setEnabled(!tab.isReadOnly() && schema != null && schema.getColumnCount() > 0);
        }

        public void actionPerformed(ActionEvent event)
        {
            Group group = new Group();
            // The group starts with "None" as its grouping; the dialog edits this same object, so
            // a confirmed dialog leaves the user's choices in it.
            group.setGroupOn("None");

            ElixirFrame ef = Elixir.get(ElixirFrame.class);

            SortDialog dlg = new SortDialog(ef.getFrame(),
                                            I18N.ERD.getString("GroupHeaderChunkPanel.sort-dialog.title"),
                                            m_Section.getSchema(),
                                            group);
            ef.showModal(dlg);

            // Nothing changes if the dialog is cancelled.
            if (dlg.isOk())
            {
                if (m_Around != null)
                {
                    int groupCount = m_Section.getGroupCount();
                    // Groups are matched by identity, not equals. With groups [A, B] and m_Around
                    // == B, the match is i = 1 and the new group is added at index 1. If m_Around
                    // is not in the section, the loop ends without adding anything.
                    for (int i = 0; i < groupCount; i++)
                    {
                        if (m_Section.getGroup(i) == m_Around)
                        {
                            m_Section.addGroup(i, group);
                            break;
                        }
                    }
                } else
                    m_Section.addGroup(group);

                // Runs after any confirmed dialog, even when the anchor was not found.
                m_LayoutTab.setCurrent(true);
            }
        }

        private Group m_Around;
        private Section m_Section;
        private LayoutTab m_LayoutTab;
    }
}
