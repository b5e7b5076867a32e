/*
 * First page of the callback wizard: it lists the callback types from WizardRegistry and leads to
 * the wizard page named by the selected type. With nothing selected there is no next page, so the
 * page can neither advance nor be complete; otherwise completeness is taken from that next page.
 * Finishing stores the selected type's name on the wizard's CallbackElement, then runs the next
 * page's doFinish if it is an IFinishPage.
 */
package com.alvator.wizard.callback;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CallbackStartPage extends RelativeLayoutWizardPage implements ListSelectionListener, IFinishPage {

    public CallbackStartPage() {
        super("CallbackStart", null);
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        m_Component.setLayout(new BorderLayout());
        m_Component.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
        m_Types = SwingFactory.newList("type");
        // With VERTICAL_WRAP and a visible row count of 0, the list fills the available height
        // with 40-pixel cells and wraps into further columns.
        m_Types.setFixedCellHeight(40);
        m_Types.setLayoutOrientation(JList.VERTICAL_WRAP);
        m_Types.setVisibleRowCount(0);
        m_Types.setCellRenderer(new LCellRenderer());
        m_Types.addListSelectionListener(this);

        m_Component.add(SwingFactory.newScrollPane("scroll-type", m_Types), BorderLayout.CENTER);
        buildList();
        I18N.ERD_MAP.injectObject (null, this, "CallbackStartPage");
        I18N.ERD_MAP.injectComponents ("CallbackStartPage.", m_Component);
    }

    /**
     * Next and Finish depend on the selection, so each change refreshes the buttons. The container
     * may be null, and then nothing is refreshed.
     */
    public void valueChanged(ListSelectionEvent e) {
        IWizardContainer container = m_Wizard.getContainer();
        if (container != null) container.updateButtons();
    }

    public boolean canFlipToNextPage() {
        return getNextPage() != null;
    }

    public boolean isPageComplete() {
        IWizardPage next = getNextPage();
        return next != null ? next.isPageComplete() : false;
    }

    public IWizardPage getNextPage() {
        WizardRegistry.CallbackType type = (WizardRegistry.CallbackType) m_Types.getSelectedValue();
        return type != null ? m_Wizard.getPage(type.getName()) : null;
    }

    /**
     * A type must be selected, because type.getName() is called with no null check. The cast
     * requires a CallbackWizard.
     */
    public void doFinish() {
        WizardRegistry.CallbackType type = (WizardRegistry.CallbackType) m_Types.getSelectedValue();
        CallbackElement elt = ((CallbackWizard) m_Wizard).getCallbackElement();
        elt.setType(type.getName());
        IWizardPage next = getNextPage();
        if (next instanceof IFinishPage)
            ((IFinishPage) next).doFinish();
    }

    /**
     * Types appear in the order WizardRegistry.getTypes returns them.
     */
    protected void buildList() {
        DefaultListModel model = new DefaultListModel();
        WizardRegistry.CallbackType[] types = WizardRegistry.getTypes();
        for (int i = 0; i < types.length; i++)
            model.addElement(types[i]);
        m_Types.setModel(model);
    }

    private JList m_Types = null;
}
