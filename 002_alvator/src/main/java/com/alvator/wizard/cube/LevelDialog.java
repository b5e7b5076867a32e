/*
 * Adapts the inherited sort dialog to edit a single cube level: it offers only the level node's
 * own name, allows no derived field, and lists grouping choices that depend on the type of the
 * schema column carrying that name.
 */
package com.alvator.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.wizard.sort.SortDialog;

import javax.swing.JFrame;

public class LevelDialog extends SortDialog
{
   public LevelDialog(JFrame frame,DataSchema schema,LevelChoice node,boolean showName) {
      super(frame,I18N.ERD.getString("LevelDialog.TITLE"),schema,node,showName,true);
   }

   @Override
   protected boolean hasDerivedField() {
      return false;
   }

   @Override
   protected String[] getNames() {
      return new String[] { getNode().getName() };
   }

   @Override
   protected Name[] getGroupOn() {
      if (m_Schema != null) {
         int index = m_Schema.getColumnIndex(getNode().getName());
         if (index < 0)
            return new Name[0];
         // Grouping choices follow the column's type; a missing schema or an unmatched column name
         // gives an empty list instead.
         String[] names = GrouperFactory.getGroupOnNames( m_Schema.getColumnType(index));
         return getGroupDisplayNames( names);
      }
      else
         return new Name[0];
   }
}
