/*
 * Shows a table by selecting it in its model. The action is enabled only if the table was not
 * selected when the action was created.
 */
package com.alvator.qb.ui.action;

import com.alvator.qb.QBAction;
import com.alvator.qb.model.QBTable;

import java.awt.event.ActionEvent;

public class ShowTable extends QBAction
{
   public ShowTable(QBTable  table)
   {
      super("QB.Show");
      m_Table = table;

      setEnabled(!m_Table.isSelected());
   }

   public void actionPerformed(ActionEvent  e)
   {
      m_Table.getModel().selectTable(m_Table);
   }

   private QBTable  m_Table;
}
