/*
 * Shows Merge values in lists by their localized label, looked up under "Merge." plus the merge's
 * name in the ENSEMBLE bundle. That text goes to the default renderer, which handles selection and
 * focus styling.
 */
package com.alvator.wizard.datasource.xml;

import com.alvator.data2.datasource.xml.Merge;
import com.alvator.ensemble.I18N;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class MergeLCR
    extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The value must be a non-null Merge; otherwise the cast or getName throws.
        Merge merge = (Merge) value;
        return super.getListCellRendererComponent(list,
                                                  I18N.ENSEMBLE.getString("Merge." + merge.getName()),
                                                  index,
                                                  isSelected,
                                                  cellHasFocus);
    }
}
