package com.alvator.ensemble.cube;

/**
 * The selected rows and columns of a data sheet, to select again in a sheet built later. Rows and
 * columns past the new sheet's end are dropped.
 */
public class SelectionMemento
{
   public SelectionMemento(DataSheet sheet)
   {
      m_Rows = sheet.getSelectedRows();
      m_Columns = sheet.getSelectedColumns();
   }

   public void apply(DataSheet sheet)
   {
      sheet.clearSelection();
      for (int r : m_Rows)
         if (r < sheet.getRowCount())
            sheet.addRowSelectionInterval(r, r);
      for (int c : m_Columns)
         if (c < sheet.getColumnCount())
            sheet.addColumnSelectionInterval(c, c);
   }

   private final int[] m_Rows;
   private final int[] m_Columns;
}
