/*
 * Base class for a wizard page that shows two lists side by side, types on the left and items on
 * the right, both holding JDOM elements. When a wizard is set, the page lays out the lists, fills
 * the types from the ConfigWizard and selects the first type. Selection changes go to
 * typeSelected, which subclasses must implement, and to itemSelected. The page counts as complete,
 * and allows moving on, only when both lists have a selection, and each cell is drawn from the
 * element's bundle, name and icon attributes.
 */
package com.alvator.wizard;

import com.alvator.i18n.UIFactory;
import org.jdom.Element;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *****************************************************************************************
 * @see     com.alvator.ui.wizard.WizardPage
 *****************************************************************************************
 */
public abstract class TypesAndItemsPage
    extends WizardPage
    implements ListSelectionListener
{
    /**------------------------------------------------------------------------
     * Creates a wizard page with the specified title and description.
     *------------------------------------------------------------------------*/
    public TypesAndItemsPage(String title, String descr)
    {
        super(title, descr);
    }

    /**
     *************************************************************************************
     * Called when a wizard is set for this page.
     *************************************************************************************
     */
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
        buildComponent();
    }

    /**------------------------------------------------------------------------
     * Builds the panel containing the type and item lists.
     *------------------------------------------------------------------------*/
    protected void buildComponent()
    {
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // One row of two equal columns with 5-pixel gaps.
        m_Component.setLayout(new GridLayout(1, 2, 5, 5));
        m_Component.add(new JScrollPane(m_Types));
        m_Component.add(new JScrollPane(m_Items));

        // Listeners are attached before buildTypes and before the initial selection below, so
        // selecting index 0 already calls typeSelected for the first type.
        m_Types.addListSelectionListener(this);
        m_Items.addListSelectionListener(this);
        m_Types.setCellRenderer(new Renderer());
        m_Items.setCellRenderer(new Renderer());

        buildTypes();

        // An empty type list leaves nothing selected, so the page stays incomplete.
        if(m_Types.getModel().getSize() > 0)
            m_Types.setSelectedIndex(0);
    }

    protected void buildTypes()
    {
        // The cast requires the page's wizard to be a ConfigWizard; types are added in the order
        // getTypes returns them.
        ConfigWizard appWiz = (ConfigWizard)m_Wizard;
        Element[] types = appWiz.getTypes();
        DefaultListModel listModel = new DefaultListModel();

        for(int n = 0; n < types.length; ++n)
            listModel.addElement(types[n]);

        m_Types.setModel(listModel);
    }

    /**
     *************************************************************************************
     * Returns true or false according if the page allows flipping to the next page.
     *
     * Overrides base class method canFlipToNextPage.
     *************************************************************************************
     */
    public boolean canFlipToNextPage()
    {
        return(isPageComplete());
    }

    /**
     *************************************************************************************
     * Returns true if the page is complete.
     *
     * Overrides base class method isPageComplete.
     *************************************************************************************
     */
    public boolean isPageComplete()
    {
        // Both lists need a selection, so clearing either one makes the page incomplete again.
        return(m_Types.getSelectedValue() != null
            && m_Items.getSelectedValue() != null);
    }

    /**
     *************************************************************************************
     * Implementation for ListSelectionListener
     *************************************************************************************
     */
    public void valueChanged(ListSelectionEvent event)
    {
        // Events are told apart by their source list; getSelectedValue is null when a list has no
        // selection, so the handlers can receive null.
        if(event.getSource() == m_Types)
            typeSelected((Element)m_Types.getSelectedValue());
        else if(event.getSource() == m_Items)
            itemSelected((Element)m_Items.getSelectedValue());
    }

    /**
     * Called with the newly selected type element, or with null.
     */
    public abstract void typeSelected(Element type);

    /**
     * Does nothing by default; subclasses override it to react when an item is chosen.
     */
    public void itemSelected(Element item) {}

    protected JList
        m_Types = SwingFactory.newList();

    protected JList
        m_Items = SwingFactory.newList();

    /**
     * Renders a list entry whose value must be a JDOM Element.
     */
    protected class Renderer extends JLabel implements ListCellRenderer<Object>
    {
        public Renderer()
        {
            // Made opaque so the selection background set below is actually painted.
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        }

        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
            setBackground(isSelected ?
                list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ?
                list.getSelectionForeground() : list.getForeground());

            Element item = (Element)value;
            // The bundle attribute picks the resource bundle, and the name attribute is the key
            // looked up in it; the resolved string becomes the shown text.
            String bnd = item.getAttributeValue("bundle");
            String name = UIFactory.getBundle(bnd).getString(
                item.getAttributeValue("name"));

            setText(name);

            String icn = item.getAttributeValue("icon");
            // The icon is resolved through the page's wizard, which must be a ConfigWizard.
            ConfigWizard appWiz = (ConfigWizard)getWizard();

            setIcon(appWiz.getIconResource(icn));
            // The same label instance is returned for every cell, each time set up again for that
            // cell's value.
            return(this);
        }
    }
}
