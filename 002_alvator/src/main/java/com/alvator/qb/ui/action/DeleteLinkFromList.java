/*
 * Deletes the link selected in a list from the frame's model and then moves the selection to a
 * nearby entry. The action is enabled only while the list is non-empty and has a selection.
 */
package com.alvator.qb.ui.action;

import com.alvator.qb.QBAction;
import com.alvator.qb.model.QBLink;
import com.alvator.qb.ui.QBFrame;
import com.alvator.qb.ui.QBLinkBuilder;
import com.alvator.qb.ui.QBLinkTreeNode;

import java.awt.event.ActionEvent;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DeleteLinkFromList extends QBAction implements ListSelectionListener
{
   public DeleteLinkFromList(QBLinkBuilder  parent, QBFrame  frame, JList  list)
   {
      super("QB.Delete");
      m_Parent = parent;
      m_Frame  = frame;
      m_List   = list;
      m_List.addListSelectionListener(this);
      checkState();
   }

   public void actionPerformed(ActionEvent  e)
   {
      int  idx = m_List.getSelectedIndex();
      if (idx >= 0) {
         // Each list entry is cast to QBLinkTreeNode, which supplies the link to remove.
         QBLink  link = ((QBLinkTreeNode)m_List.getSelectedValue()).getLink();
         m_Frame.getModel().removeLink(link);

         // The selection steps back one place: deleting index 3 selects 2, while deleting index 0
         // keeps index 0 for the next entry.
         idx = (idx > 0)  ?  idx - 1  :  idx;
         // The size is checked after the removal, so no index is set on an empty list.
         if (m_List.getModel().getSize() > 0) {
            m_List.setSelectedIndex(idx);
         }

         checkState();
      }
   }

   public void valueChanged(ListSelectionEvent  e) {m_Parent.checkState();}

   public void checkState()
   {
      if (m_List.getModel().getSize() == 0) {
         setEnabled(false);
      }
      else {
         setEnabled(m_List.getSelectedValue() != null);
      }
   }

   private QBLinkBuilder  m_Parent;
   private QBFrame        m_Frame;
   private JList          m_List;
}
