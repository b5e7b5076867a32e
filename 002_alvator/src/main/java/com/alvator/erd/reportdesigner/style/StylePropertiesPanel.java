/*
 * Provides a titled panel that wraps a PropertyTable and passes holder updates, the selection,
 * editor disposal and listener registration straight through to it. StylesEditor uses it to show
 * the items of the style being edited.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.property.PropertyTable;
import com.alvator.ui.property.PropertyTableListener;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StylePropertiesPanel extends JPanel {
    public StylePropertiesPanel() {
        setLayout(new BorderLayout());
        JLabel label = new JLabel(I18N.ERD.getString("StylePropertiesPanel.style-properties-label"));
        setBorder(new TitledBorder(label));
        m_PropertyTable = new PropertyTable();
        add(m_PropertyTable);
        I18N.ERD_MAP.injectComponents("StylePropertiesPanel.", this);
    }

    /**
     * StylesEditor calls this with a new one-element list after each add or remove, so the table
     * rebuilds its rows from the style.
     */
    public void setPropertyHolders(List<PropertyHolder> list) {
        m_PropertyTable.setPropertyHolders(list);
    }

    /**
     * StylesEditor casts each returned Property to PropertyNode to get the name of the item it
     * removes.
     */
    public List<Property> getSelectedProperties() {
        return m_PropertyTable.getSelectedProperties();
    }

    /**
     * Closes the table's open cell editor. StylesEditor calls this when it stops being the current
     * tab, including from StylePage's performFinish.
     */
    public void disposeEditor() {
        m_PropertyTable.disposeEditor();
    }

    public void addPropertyTableListener(PropertyTableListener listener) {
        m_PropertyTable.addPropertyTableListener(listener);
    }

    public void removePropertyTableListener(PropertyTableListener listener) {
        m_PropertyTable.removePropertyTableListener(listener);
    }

    private PropertyTable m_PropertyTable;
}
