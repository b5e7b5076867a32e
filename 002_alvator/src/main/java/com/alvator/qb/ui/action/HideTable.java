/*
 * Hides a table by deselecting it in its model. The action is enabled only if the table was
 * selected when the action was created.
 */
package com.alvator.qb.ui.action;

import com.alvator.qb.QBAction;
import com.alvator.qb.model.QBTable;

import java.awt.event.ActionEvent;

public class HideTable extends QBAction
{
   public HideTable(QBTable  table)
   {
      super("QB.Hide");
      m_Table = table;

      setEnabled(m_Table.isSelected());
   }

   public void actionPerformed(ActionEvent  e)
   {
      m_Table.getModel().deselectTable(m_Table);
   }

   private QBTable  m_Table;
}
