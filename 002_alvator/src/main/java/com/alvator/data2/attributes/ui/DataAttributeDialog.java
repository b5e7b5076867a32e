/*
 * Shows a modal dialog for creating or viewing one data attribute. It keeps one panel per
 * attribute kind as cards in a CardLayout, and a combo box of the panels' type names chooses the
 * card; a selection fires itemStateChanged, which changes the card and rechecks the OK button.
 * Given an existing attribute, it selects that attribute's card, locks the combo and loads the
 * attribute into the panel. After the dialog closes, the caller reads isOk and getDataAttribute,
 * which asks the selected panel for a new attribute.
 */
package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.ensemble.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DataAttributeDialog extends EscapableDialog
    implements ActionListener, ItemListener
{
    /***************************************************************************
    *
    * Creates a new instance.
    *
    * @param dialog the dialog that owns us
    * @param attribute the data attribute to edit
    *
    **************************************************************************/
    public DataAttributeDialog(JDialog dialog, DataAttribute attribute, boolean readOnly)
    {
        super(dialog);
        // Set before init, because checkEnabled at the end of init reads it to decide the OK
        // button's state.
        m_ReadOnly = readOnly;
        init(attribute);
    }

    /***************************************************************************
    *
    * Creates a new instance.
    *
    * @param owner the frame that owns us
    * @param attribute the data attribute to edit
    *
    **************************************************************************/
    public DataAttributeDialog(JFrame owner, DataAttribute attribute, boolean readOnly)
    {
        super(owner);
        // Set before init for the same reason as in the dialog-owned constructor.
        m_ReadOnly = readOnly;
        init(attribute);
    }

    /***************************************************************************
    *
    * Initializes the UI.
    *
    * @param attribute the data attribute to edit
    *
    **************************************************************************/
    protected void init(DataAttribute attribute)
    {
        setTitle(I18N.ENSEMBLE.getString("DataAttributeDialog.TITLE"));
        setModal(true);
        // Array order sets the combo order, and combo index i must stay aligned with panel i,
        // because getDataAttribute and checkEnabled index m_Panels by the combo's selected index.
        m_Panels = new IDataAttributePanel[]
        {
            new CommentsPanel(),
            new EnumerationPanel(),
            new ForeignKeyPanel(),
            new FormatPanel(),
            new NullablePanel(),
            new PrimaryKeyPanel(),
            new RangePanel(),
            new RegExpPanel(),
        };
        // buildUI reads m_Panels, so the array must exist before it is called.
        buildUI();

        // If we have a current attribute, select the appropriate card
        // and set the attribute to it.

        if (attribute != null) {
            String type = attribute.getName();
            // The attribute's name is used as a panel type; selecting it fires itemStateChanged,
            // which shows that card. A name matching no item leaves the first item selected, and
            // getPanel then returns null, so nothing is loaded.
            m_Type.setSelectedItem(type);
            // Locked so that an existing attribute cannot be switched to a different kind.
            m_Type.setEnabled(false);

            IDataAttributePanel panel = getPanel(type);
            if (panel != null) {
                panel.setAttribute(attribute);
            }
        }

        // the panel enabled state may have changed
        checkEnabled();
    }

    /***************************************************************************
    *
    * Returns true if the user accepted the changes.
    *
    **************************************************************************/
    public boolean isOk()
    {
        // Becomes true only when OK is pressed; every other way of closing leaves it false.
        return m_IsOk;
    }

    /***************************************************************************
    *
    * Returns the data attribute we produce.
    *
    **************************************************************************/
    public DataAttribute getDataAttribute()
    {
        int index = m_Type.getSelectedIndex();
        // Builds a new attribute from whichever panel is selected, even after a cancel, so callers
        // should check isOk first.
        return m_Panels[index].getAttribute();
    }

    /***************************************************************************
    *
    * Called when an action is fired.
    *
    **************************************************************************/
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        String action = ev.getActionCommand();
        // The action commands are set on the buttons in buildUI.
        if ("ok".equals(action)) {
            m_IsOk = true;
            dispose();
        } else if ("cancel".equals(action)) {
            dispose();
        }
    }

    /***************************************************************************
    *
    * Called when an item state changes.
    *
    **************************************************************************/
    @Override
    public void itemStateChanged(ItemEvent ev)
    {
        // Card names equal the panel types, so the selected string names its card directly; a
        // selection change fires both a deselect and a select event, and each one just shows the
        // current selection.
        String type = (String) m_Type.getSelectedItem();
        m_CardLayout.show(m_Cards, type);
        checkEnabled();
    }

    /***************************************************************************
    *
    * Called to check enabled state.
    *
    **************************************************************************/
    protected void checkEnabled()
    {
        int index = m_Type.getSelectedIndex();
        // OK is disabled in read-only mode, or whenever the selected panel's type is "ForeignKey",
        // even when the dialog is editable.
        m_Ok.setEnabled(!m_ReadOnly && !m_Panels[index].getType().equals(
            "ForeignKey"));
    }

    /***************************************************************************
    *
    * Builds the UI.
    *
    **************************************************************************/
    protected void buildUI()
    {
        Container cont = getContentPane();

        cont.setLayout(new BorderLayout());

        // build type selection

        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
        row.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        row.add(new JLabel(I18N.ENSEMBLE.getString("DataAttributeDialog.Type")));
        // Combo items are the panel types in array order, which keeps index i aligned with
        // m_Panels[i].
        String[] types = new String [m_Panels.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = m_Panels[i].getType();
        }
        m_Type = new JComboBox<>(types);
        // Registered only after the items are in place, so construction fires no event into
        // itemStateChanged before m_CardLayout and m_Cards exist.
        m_Type.addItemListener(this);
        row.add(m_Type);
        cont.add(row, BorderLayout.NORTH);

        // build cards

        m_CardLayout = new CardLayout();
        m_Cards = new JPanel(m_CardLayout);
        m_Cards.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        for (IDataAttributePanel panel : m_Panels) {
            // Each card is added under its panel's type; CardLayout first shows the first card
            // added, which matches the combo's first item.
            m_Cards.add(panel.getType(), panel.getComponent());
        }
        cont.add(m_Cards, BorderLayout.CENTER);

        // build bottom panel

        row = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        m_Ok = SwingFactory.newOkButton(this);
        // The action command is replaced with "ok" so actionPerformed can tell the two buttons
        // apart.
        m_Ok.setActionCommand("ok");
        JButton cancel = SwingFactory.newCancelButton(this);
        cancel.setActionCommand("cancel");
        row.add(m_Ok);
        row.add(cancel);
        cont.add(row, BorderLayout.SOUTH);

        // pack

        pack();
    }

    /***************************************************************************
    *
    * Returns the panel for the specified type.
    *
    * @param type the data attribute type
    *
    **************************************************************************/
    protected IDataAttributePanel getPanel(String type)
    {
        for (IDataAttributePanel panel : m_Panels) {
            // Exact, case-sensitive match; returns null when no panel has the type.
            if (type.equals(panel.getType())) {
                return panel;
            }
        }
        return null;
    }

    /**
     * One editor panel per attribute kind, index-aligned with the combo's items.
     */
    private IDataAttributePanel[] m_Panels;
    private JComboBox m_Type;
    private JPanel m_Cards;
    private CardLayout m_CardLayout;
    private JButton m_Ok;
    private boolean m_IsOk;
    private boolean m_ReadOnly;
}
