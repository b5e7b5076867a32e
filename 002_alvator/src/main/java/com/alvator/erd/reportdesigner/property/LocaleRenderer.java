/*
 * Edits a Locale property with a combo box listing every available locale, sorted by display name,
 * after a leading empty choice shown as Default. Each render or edit request rebuilds the combo
 * model from the shared sorted array. It then selects the node's current locale while a flag is
 * set, so that this programmatic selection is not taken as a user choice. A user selection reaches
 * itemStateChanged, which ends the edit, and getCellValue then returns the selected Locale or
 * null.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.property.PropertyNode;
import com.alvator.ui.ComboUtil;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.PropertyTableEditor;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class LocaleRenderer extends JComboBox<Object> implements IPropertyRenderer, ItemListener
{
    private PropertyTableEditor m_Editor;
    private PropertyNode m_Node;
    private boolean m_InternalChange;

    /**
     * Slot 0 stays null and is drawn as Default; slots 1 to n hold the sorted locales, so n
     * available locales give n + 1 choices.
     */
    private static Locale[] CHOICES;

    static
    {
        // Sorted once, when the class loads, using display names in the default locale at that
        // moment; a later change of default locale does not re-sort.
        Locale[] locales = Locale.getAvailableLocales();
        Arrays.sort(locales, new LocaleComparator());
        CHOICES = new Locale[locales.length + 1];
        System.arraycopy(locales, 0, CHOICES, 1, locales.length);
    }

    public LocaleRenderer ()
    {
    }

    public void init (PropertyTableEditor editor, PropertyNode node)
    {
        m_Editor = editor;
        m_Node = node;

        // Rejects any node whose type id is not the one this renderer expects, by throwing
        // IllegalArgumentException.
        if ( m_Node.getType().getTypeId() != 201 )
        {
            throw new IllegalArgumentException("Expected a Locale property");
        }

        ComboUtil.stripComboBorder(this);
        setBackground(UIManager.getColor("TextField.background"));
        setFont(UIManager.getFont("TextField.font"));
        // A selection the user makes stops editing at once, committing the chosen item.
        addItemListener(this);

        setRenderer(new LocaleComboRenderer());
    }

    public Component getTableCellRendererComponent (JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
    {
        if ( column == 0 )
        {
            return PropertyTableRenderer.getNodeRenderer().getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        }
        else
        {
            // A fresh model is built on each call. The flag around setSelectedItem stops the item
            // event it may fire from ending an edit.
            DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>(getChoices());
            setModel(model);
            m_InternalChange = true;
            // A null value selects the leading Default entry.
            setSelectedItem( (Locale) m_Node.getValue());
            m_InternalChange = false;
            return this;
        }
    }

    public Component getTableCellEditorComponent (JTable table, Object value, boolean selected, int row, int column)
    {
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>(getChoices());
        setModel(model);
        m_InternalChange = true;
        setSelectedItem( (Locale) m_Node.getValue());
        m_InternalChange = false;
        return this;
    }

    public Object getCellValue ()
    {
        return getSelectedItem();
    }
    
    public void itemStateChanged (ItemEvent e)
    {
        // The stored value selected when drawing or starting an edit ends no edit.
        if ( !m_InternalChange )
        {
            m_Editor.fireEditingStopped();
        }
    }

    private static class LocaleComboRenderer extends JLabel implements ListCellRenderer<Object>
    {
        public LocaleComboRenderer ()
        {
            setOpaque(true);
            setFont(UIManager.getFont("TextField.font"));
        }

        /**
         * Every border set on the cell renderer is ignored, so list cells draw without one.
         */
        public void setBorder (Border b)
        {
        }

        public Component getListCellRendererComponent (JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            Locale locale = (Locale) value;

            if ( locale == null )
            {
                setText("Default");
            }
            else
            {
                setText(locale.getDisplayName());
            }

            // Colors come from the static fields at the end of the class, read from UIManager once
            // when the class is initialised.
            setBackground(isSelected ? m_SelectedBackground : m_Background);

            return this;
        }
    }

    private Object[] getChoices ()
    {
        return CHOICES;
    }

    private static class LocaleComparator implements Comparator<Locale>
    {
        public int compare (Locale locale1, Locale locale2)
        {
            // String.compareTo compares characters, not language collation, and is case-sensitive,
            // so a name starting in lowercase sorts after all names starting in uppercase.
            return locale1.getDisplayName().compareTo(locale2.getDisplayName());
        }
    }

    static Color m_SelectedBackground = UIManager.getColor("ComboBox.selectionBackground");
    static Color m_Background = UIManager.getColor("TextField.background");
}
