/*
 * Wizard page for duplicate removal: a checkbox says whether the input is already sorted, and a
 * table picks the fields used to test for duplicates. Both are restored from the wizard's node
 * when it is a DuplicateNode. Finishing builds a new DuplicateNode and installs it on the wizard.
 * Only then does it ask DataStoreTypePage to finish, since that page writes its type and discard
 * set onto whatever node the wizard holds at that moment.
 */
package com.alvator.data2.datasource.processor.remdup;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class RemoveDuplicatesPage extends RelativeLayoutWizardPage
	implements IFinishPage, ActionListener
{
   	public RemoveDuplicatesPage()
    {
   		// The next page is the data store type page.
   		super("RemoveDuplicates", "DataStoreType");
	
   		I18N.ENSEMBLE_MAP.injectObject(null, this, "RemoveDuplicatesPage");
   	}

    public void setWizard(IWizard wizard)
    {
    	super.setWizard(wizard);
    	
    	// Components get names so the layout calls in positionComponents can refer to them.
    	m_InputSorted = SwingFactory.newCheckBox("sorted");
    	JButton selAll = SwingFactory.newButton("selAll");
    	selAll.setActionCommand("selAll");
    	selAll.addActionListener(this);
    	JButton deselAll = SwingFactory.newButton("deselAll");
    	deselAll.setActionCommand("deselAll");
    	deselAll.addActionListener(this);
    	m_Model = new DuplicateTableModel((ProcessorWizard)wizard);
    	m_Table = SwingFactory.newTable();
    	m_Table.setModel(m_Model);

    	m_Component.add(m_InputSorted);
    	m_Component.add(selAll);
    	m_Component.add(deselAll);
    	m_Component.add(SwingFactory.newScrollPane("table", m_Table));


    	positionComponents();

    	// If for some reason the wizard isn't a ProcessorWizard
    	// then this will fail, which is a good thing
    	if (((ProcessorWizard)wizard).getProcessorNode() instanceof DuplicateNode dup)
    	{
    		// this should always succeed if the page can be reached from
    		// the Duplicate wizard
    		m_InputSorted.setSelected(dup.isInputSorted());
    		m_Model.setTests(dup.getTests());
    	}

    	I18N.ENSEMBLE_MAP.injectComponents("RemoveDuplicatesPage.", m_Component);
    }

    private void positionComponents()
    {
    	stickTop("sorted");
    	stickLeft("sorted");
    	stickTop("selAll");
    	stickTop("deselAll");
    	stickRight("deselAll");
    	putLeft("selAll", "deselAll", -5);

    	// The table is placed below all three top controls, listed by name.
    	putBelow("table", "sorted,selAll,deselAll", 5);
    	stickLeft("table");
    	stickRight("table");
    	stickBottom("table");
    }

    /**
     * Routes the select-all and deselect-all buttons to the model, which repaints its rows.
     */
    public void actionPerformed(ActionEvent ae)
    {
    	String cmd = ae.getActionCommand();
    	if ("selAll".equals(cmd))
    		m_Model.selectAll();
    	else if ("deselAll".equals(cmd))
    		m_Model.deselectAll();
    }

	public boolean isPageComplete()
	{
		return true;
	}

	public void doFinish()
	{
		// The tests come from getTests, so fields no longer in the input schema are dropped before
		// the node is built.
		DuplicateNode node = new DuplicateNode(m_InputSorted.isSelected(), m_Model.getTests());
		((ProcessorWizard)m_Wizard).setProcessorNode(node);
		((DataStoreTypePage)m_Wizard.getPage(DataStoreTypePage.NAME)).performFinish();
	}

	private JCheckBox m_InputSorted;
	private DuplicateTableModel m_Model;
	private JTable m_Table;
}
