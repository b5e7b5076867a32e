/*
 * Shows a titled, scrollable list of every property name that the master property list marks as
 * styleable, sorted and without duplicates, and returns the user's selected entries as Name
 * objects. The list contents are read once, when the panel is built, so names registered later
 * appear only in a panel created afterwards.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.i18n.Name;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.PropertyData;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;

import nucleus.Elixir;

class AllPropertiesPanel extends JPanel {
    public AllPropertiesPanel() {
        setLayout(new BorderLayout());
        JLabel label = new JLabel(I18N.ERD.getString("AllPropertiesPanel.all-properties"));
        setBorder(new TitledBorder(label));
        m_List = SwingFactory.newList("properties-list", getPropertyNameListModel());
        m_List.setFont(UIManager.getFont("TextField.font"));
        add(SwingFactory.newScrollPane("properties-scrollpane", m_List));
        I18N.ERD_MAP.injectComponents("AllPropertiesPanel.", this);
    }

    /**
     * Copies the selected values into a Name array in list order; with nothing selected it returns
     * an empty array. The casts hold because the model built below contains only Name objects.
     */
    public Name[] getNames() {
        Object[] selected = m_List.getSelectedValues();
        Name[] names = new Name[selected.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = (Name) selected[i];
        }
        return names;
    }

    private Vector<Name> getPropertyNameListModel() {
        IMasterPropertyList masterPropertyList = Elixir.get(IMasterPropertyList.class);
        Vector<Name> model = new Vector<Name>();
        // A TreeSet orders the names by Name's natural ordering and keeps one copy of a name that
        // appears in several PropertyData entries.
        Set<Name> set = new TreeSet<Name>();
        // The double cast through the raw Collection type turns the untyped result into a typed
        // one, so the loop can read the styleable flag and name directly.
        for (PropertyData data : (Collection<PropertyData>) (Collection) masterPropertyList.getPropertyData()) {
            if (data.styleable) {
                set.add(data.name);
            }
        }
        for (Name name : set) {
            model.addElement(name);
        }
        return model;
    }

    private JList m_List;
}
