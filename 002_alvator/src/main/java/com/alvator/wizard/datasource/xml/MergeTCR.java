/*
 * Table counterpart of the list renderer. A Merge cell is drawn as the ENSEMBLE string keyed
 * "Merge." plus its name, while the default renderer supplies colors and the focus border.
 */
package com.alvator.wizard.datasource.xml;

import com.alvator.data2.datasource.xml.Merge;
import com.alvator.ensemble.I18N;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MergeTCR
    extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
         // Every cell using this renderer must hold a non-null Merge, otherwise the cast or
         // getName call throws.
         Merge merge = (Merge) value;
         return super.getTableCellRendererComponent(table,
                                                    I18N.ENSEMBLE.getString("Merge." + merge.getName()),
                                                    isSelected,
                                                    hasFocus,
                                                    row,
                                                    column);
    }
}
