/*
 * When the panel is editable and more than one element is selected, adds a separator plus Align
 * and Size submenus to the inherited selection popup, whose eight actions share one CPSelection.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.report2.I18N;

import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Provides the selection tool with capabilities relative to
 * elements alignment and size customization.
 */
public class ResizeAlignmentTool extends SelectionTool
{
    public ResizeAlignmentTool()
    {
    }

    public JPopupMenu getPopup(ChunkPanel cPanel, MouseEvent me)
    {
        // The inherited menu is always returned, whether or not it was extended.
        JPopupMenu pop = super.getPopup(cPanel, me);
        if(!cPanel.isReadOnly())
        {
            // One CPSelection is built when the popup opens and shared by all eight actions, so
            // they all work on the same panel and selection view.
            CPSelection selection = new CPSelection(cPanel);
            // Aligning or sizing needs at least two elements, so an empty or single selection gets
            // no extra menus.
            if(selection.m_Selection.size() > 1)
            {
                JMenu alignMenu = new JMenu(I18N.ERD.getString("Menu.align"));
                alignMenu.add(new AlignLeftAction(selection));
                alignMenu.add(new AlignRightAction(selection));
                alignMenu.add(new AlignTopAction(selection));
                alignMenu.add(new AlignBottomAction(selection));
                pop.addSeparator();
                pop.add(alignMenu);
                JMenu sizeMenu = new JMenu(I18N.ERD.getString("Menu.size"));
                sizeMenu.add(new SizeToWidestAction(selection));
                sizeMenu.add(new SizeToNarrowestAction(selection));
                sizeMenu.add(new SizeToTallestAction(selection));
                sizeMenu.add(new SizeToShortestAction(selection));
                pop.add(sizeMenu);
            }
        }
        return pop;
    }

}
