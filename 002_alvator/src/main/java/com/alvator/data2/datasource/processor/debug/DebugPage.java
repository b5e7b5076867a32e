/*
 * Edits a debug processor node in a wizard. Two labelled text fields, name and inspection string,
 * are prefilled from the wizard's node when that node is a DebugNode. On finish, a new DebugNode
 * built from their text replaces the wizard's node.
 */
package com.alvator.data2.datasource.processor.debug;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JTextField;

public class DebugPage extends RelativeLayoutWizardPage implements IFinishPage{
    private JTextField m_Name;
    private JTextField m_Inspect;
    
    public DebugPage() {
        super("Debug", null);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DebugPage");
    }

    /**
     * The page is built here rather than in the constructor because prefill needs the wizard's
     * node. The cast assumes the wizard is a ProcessorWizard.
     */
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        m_Name = SwingFactory.newTextField("name");
        m_Inspect = SwingFactory.newTextField("inspect");
        
        m_Component.add(SwingFactory.newLabel("name-label"));
        m_Component.add(m_Name);
        m_Component.add(SwingFactory.newLabel("inspect-label"));
        m_Component.add(m_Inspect);
        
        positionComponents();
        
        if (((ProcessorWizard) wizard).getProcessorNode() instanceof DebugNode node) {
            m_Name.setText(node.getName());
            m_Inspect.setText(node.getInspectionString());
        }
        I18N.ENSEMBLE_MAP.injectComponents("DebugPage.", m_Component);
    }

    /**
     * Labels stick to the left and are centred on their fields. The fields run to the right edge,
     * starting 10 past both labels, with inspect placed 5 below name.
     */
    private void positionComponents(){
        stickTop("name");
        stickRight("name");
        
        stickLeft("name-label");
        vCenter("name-label", "name");
        putRight("name", "name-label,inspect-label", 10);
        
        stickLeft("inspect-label");
        vCenter("inspect-label", "inspect");
        alignBelow("inspect", "name", 5);
        stickRight("inspect");
    }
    @Override
    public boolean isPageComplete() {
        return true;
    }

    @Override
    public void doFinish() {
        DebugNode node = new DebugNode(m_Name.getText(), m_Inspect.getText());
        ((ProcessorWizard) m_Wizard).setProcessorNode(node);
    }
}
