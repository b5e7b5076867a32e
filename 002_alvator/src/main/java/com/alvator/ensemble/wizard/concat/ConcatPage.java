/*
 * Lets the user pick a concat type, Union or Intersection, for a ConcatGO and reorder the flows
 * that feed it. setWizard builds a combo box, a list of the GO's in-flows and up/down buttons,
 * then adds them and lays them out around the inherited name field. Each selection change in the
 * list calls checkEnabled, which keeps the move buttons in step with the selected index.
 * performFinish writes the chosen type id and the list's current order back to the GO. The page is
 * terminal: it never flips forward, and it counts as complete only while the GO yields a schema.
 */
package com.alvator.ensemble.wizard.concat;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.ConcatGO;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.i18n.I18NComboBox;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.GOFirstPage;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConcatPage extends GOFirstPage<ConcatGO> {
    public ConcatPage (ConcatGO go) {
        super(go, "Concat", "<dynamic>");
        I18N.ENSEMBLE_MAP.injectObject(null, this,
                                       "ConcatPage");
    }
    
    public void performFinish () {
        super.performFinish();
        // The id is stored under "Concat_Type", the same key buildComponents reads, so reopening
        // the wizard restores the previous choice.
        m_GO.setUserProperty("Concat_Type", m_Type.getSelectedId());
        // The model's order, as rearranged by up and down, becomes the GO's in-flow order.
        m_GO.setInFlows(m_Model.toArray());
    }

    public boolean canFlipToNextPage () {
        return false;
    }
    
    public IWizardPage getNextPage () {
        return null;
    }

    public boolean isPageComplete () {
        // Besides returning the state, each call sets or clears the page error, so the message
        // follows the schema every time completion is queried.
        boolean complete = m_GO.getSchema() != null;
        if (complete)
            setError(null);
        else
            setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));
        // Refreshes the container so the error just set or cleared is shown at once.
        m_Wizard.getContainer().updateMessage();
        return complete;
    }

    /**
     * Needs a selected index of at least 1, which holds because checkEnabled enables the up button
     * only then; e.g. with index 2 the flow is removed and reinserted at 1, and the selection
     * follows it.
     */
    public void up() {
        int idx = m_List.getSelectedIndex();
        m_Model.add(idx-1, m_Model.remove(idx));
        m_List.setSelectedIndex(idx-1);
    }
    
    /**
     * Needs a selected index between 0 and size-2, matching checkEnabled's rule for the down
     * button; e.g. index 0 in a list of 3 moves the flow to 1.
     */
    public void down() {
        int idx = m_List.getSelectedIndex();
        m_Model.add(idx+1, m_Model.remove(idx));
        m_List.setSelectedIndex(idx+1);
    }

    public void setWizard (IWizard wizard) {
        // The components are built here rather than in the constructor, after the wizard is
        // attached.
        super.setWizard(wizard);
        buildComponents();
        addComponents();
        positionComponents();

        I18N.ENSEMBLE_MAP.injectComponents("ConcatPage.", m_Component);
        // Runs last because it reads the list and both buttons; with nothing selected yet (index
        // -1), both buttons start disabled.
        checkEnabled();
    }

    private void buildComponents () {
        m_Type = I18NComboBox.apply(I18NComboBox.buildModel(
            IDS, I18N.ENSEMBLE, KEYS));
        m_Type.setName("type");
        // Restores the type saved by a previous performFinish.
        m_Type.setSelectedId(m_GO.getUserProperty("Concat_Type"));
        
        // The model holds its own copy of the flows, so reordering changes nothing on the GO until
        // performFinish.
        m_Model = new DefaultListModel();
        Object[] flows = getFlows();
        for (int i = 0;  i < flows.length;  ++ i)
            m_Model.addElement(flows[i]);
        
        m_List = SwingFactory.newList(m_Model);
        m_List.setCellRenderer(new LCR());
        m_List.addListSelectionListener(
            new LSL(this));

        m_MoveUp = new JButton(StandardIcons.UP);
        m_MoveUp.addActionListener(
            new CodeBlock(this, "up"));

        m_MoveDown = new JButton(StandardIcons.DOWN);
        m_MoveDown.addActionListener(
            new CodeBlock(this, "down"));
    }

    private void addComponents () {
        addLabel(SwingFactory.newLabel("type-label"));
        m_Component.add(m_Type);

        m_Component.add(SwingFactory.newScrollPane("list", m_List));

        m_Component.add("up", m_MoveUp);
        m_Component.add("down", m_MoveDown);
    }

    private void positionComponents () {
        
        // The name field is placed against both labels with a gap of 10, so the type field below
        // it lines up with the same left edge.
        putRight("GOFirstPage.name",
                 "GOFirstPage.name-label,type-label", 10);
        alignBelow("type", "GOFirstPage.name");
        stickRight("type");

        // The list runs from the left edge to the bottom, sits below the type field and ends left
        // of the up button; up and down are stacked at the right edge.
        stickLeft("list");
        putBelow("list", "type", 10);
        putLeft("list", "up");
        stickBottom("list");
        
        stickRight("up");
        putBelow("up", "type", 10);

        stickRight("down");
        putBelow("down", "up");
    }

    /**
     * Recomputes the move buttons on every selection change through the page it was given.
     */
    static class LSL implements ListSelectionListener {
        public LSL (ConcatPage page) { m_Page = page; }
        public void valueChanged (ListSelectionEvent evt) {
            m_Page.checkEnabled();
        }
        private ConcatPage m_Page;
    }

    /**
     * For a list of 3: index 0 enables only down, index 2 enables only up, index 1 enables both,
     * and index -1 disables both.
     */
    protected void checkEnabled () {
        int idx = m_List.getSelectedIndex();
        int len = m_List.getModel().getSize();
        m_MoveUp.setEnabled(idx > 0);
        m_MoveDown.setEnabled(idx >= 0  &&  idx < len-1);
    }

    protected Object[] getFlows () {
        return m_GO.getInFlows();
    }
    
    protected void setFlows (Object[] flows) {
        m_GO.setInFlows(flows);
    }

    /**
     * Shows each flow by the text of its start object, so every list element must be a DataFlowGO
     * whose start is an InOutGO, or the casts throw.
     */
    static class LCR extends DefaultListCellRenderer {
        public Component getListCellRendererComponent (
            JList list, Object val, int idx, boolean sel, boolean foc) {
            return super.getListCellRendererComponent(
                list, ((InOutGO)((DataFlowGO)val).getStartGO()).getText(),
                idx, sel, foc);
        }
    }

    private I18NComboBox  m_Type;
    private JList         m_List;
    private DefaultListModel m_Model;
    private JButton       m_MoveUp;
    private JButton       m_MoveDown;
    
    /**
     * KEYS and IDS are parallel by index: index 0 pairs the "ConcatPage.Union" label with the id
     * "Union".
     */
    static final String[] KEYS = {
        "ConcatPage.Union",
        "ConcatPage.Intersection"
    };
    static final String[] IDS = {
        "Union",
        "Intersection"
    };
}
