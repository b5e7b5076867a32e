/*
 * Adds a link between a column selected in each of two lists. The action is enabled only while
 * that pair would make a new link between different tables.
 */
package com.alvator.qb.ui.action;

import com.alvator.qb.QBAction;
import com.alvator.qb.model.QBColumn;
import com.alvator.qb.ui.QBFrame;
import com.alvator.qb.ui.QBLinkBuilder;

import java.awt.event.ActionEvent;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddLink extends QBAction implements ListSelectionListener
{
   public AddLink(QBLinkBuilder  parent, QBFrame  frame,
                      JList       leftList,  JList  rightList)
   {
      super("QB.Add");
      m_Parent = parent;
      m_Frame  = frame;

      m_LeftList = leftList;
      m_LeftList.addListSelectionListener(this);

      m_RightList = rightList;
      m_RightList.addListSelectionListener(this);

      checkState();
   }

   public void actionPerformed(ActionEvent  e)
   {
      // Both selected values are cast to QBColumn, so both lists must hold only columns.
      m_Frame.getModel().addLink(2,
                                 (QBColumn)m_LeftList.getSelectedValue(),
                                 (QBColumn)m_RightList.getSelectedValue());
      // Once the model reports the new link, checking again disables the action for the same pair.
      checkState();
   }

   /**
    * Selection changes in either list call the builder's checkState, not this action's own.
    */
   public void valueChanged(ListSelectionEvent  e) {m_Parent.checkState();}

   public void checkState()
   {
      boolean  enable = (  hasSelection(m_LeftList)
                         &&hasSelection(m_RightList));
      if (enable) {
         QBColumn  left  = (QBColumn)m_LeftList.getSelectedValue();
         QBColumn  right = (QBColumn)m_RightList.getSelectedValue();

         // The action stays disabled if both columns belong to the same table (compared by
         // reference) or the model already links them.
         enable =  (left.getTable() != right.getTable())
                   &&!m_Frame.getModel().isLinkBetween(left, right);
      }

      setEnabled(enable);
   }

   protected boolean  hasSelection(JList  list)
   {
      // An empty list, or a selected index of -1, counts as no selection.
      if (list.getModel().getSize() == 0)       {return false;}
      if (list.getSelectedIndex()   < 0)        {return false;}

      return true;
   }

   private QBLinkBuilder  m_Parent;
   private QBFrame        m_Frame;

   private JList          m_LeftList;
   private JList          m_RightList;
}
