/*
 * Wizard page with five SQL script editors, one for each processing stage: start of data, start of
 * group, each record, end of group and end of data. Each editor is shown in its own tab. setWizard
 * fills each editor from the matching SQLNode getter, and doFinish writes the texts back through
 * the matching setters. doFinish therefore relies on setWizard having created the editor fields
 * first.
 */
package com.alvator.data2.datasource.processor.sql;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.editor.JEditor;
import com.alvator.editor.RESQLTypes;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.StyledEditorKit;

public class SQLScriptsPage extends RelativeLayoutWizardPage implements IFinishPage {

    public SQLScriptsPage() {
        super(PAGE_NAME, null);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "SQLScriptsPage");
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        JTabbedPane tabs = SwingFactory.newTabbedPane("tabs");

        ProcessorNode nd = ((ProcessorWizard) m_Wizard).getProcessorNode();
        // A node of another type is replaced by a blank SQLNode whose values seed the editors.
        // That node is not stored on the wizard.
        if (!(nd instanceof SQLNode)) {
            nd = new SQLNode();
        }
        SQLNode sqlNode = (SQLNode) nd;

        m_StartData = buildScript(sqlNode.getStartData());
        m_StartGroup = buildScript(sqlNode.getStartGroup());
        m_ProcessRecord = buildScript(sqlNode.getProcessRecord());
        m_EndGroup = buildScript(sqlNode.getEndGroup());
        m_EndData = buildScript(sqlNode.getEndData());

        tabs.addTab(tabName("startData"), new JScrollPane(m_StartData));
        tabs.addTab(tabName("startGroup"), new JScrollPane(m_StartGroup));
        tabs.addTab(tabName("processRecord"), new JScrollPane(m_ProcessRecord));
        tabs.addTab(tabName("endGroup"), new JScrollPane(m_EndGroup));
        tabs.addTab(tabName("endData"), new JScrollPane(m_EndData));
        
        m_Component.add(tabs);
        
        // Pinning all four sides makes the tab pane fill the page.
        stickLeft("tabs");
        stickRight("tabs");
        stickTop("tabs");
        stickBottom("tabs");
    }
    
    /**
     * Always complete, so empty scripts are accepted.
     */
    @Override
    public boolean isPageComplete() {
        return true;
    }
    
    /**
     * Each editor gets the kit returned by RESQLTypes.kit() for its text.
     */
    private JEditor buildScript(String script) {
        StyledEditorKit editorKit = RESQLTypes.kit();
        return new JEditor(script, editorKit);
    }

    @Override
    public void doFinish() {
        // The cast is unchecked. JDBCConnectorPage.doFinish replaces a non-SQL node on the wizard
        // before calling this, so that path arrives here with an SQLNode.
        SQLNode sqlNode = (SQLNode) ((ProcessorWizard) m_Wizard).getProcessorNode();
        sqlNode.setStartData(m_StartData.getText());
        sqlNode.setStartGroup(m_StartGroup.getText());
        sqlNode.setProcessRecord(m_ProcessRecord.getText());
        sqlNode.setEndGroup(m_EndGroup.getText());
        sqlNode.setEndData(m_EndData.getText());
    }
    
    /**
     * Builds the localization key from the stage name, for example "endGroup" becomes
     * "DataListener.endGroup".
     */
    private String tabName(String n) {
        return I18N.ENSEMBLE.getString("DataListener." + n);
    }
    
    private JEditor m_StartData;
    private JEditor m_StartGroup;
    private JEditor m_ProcessRecord;
    private JEditor m_EndGroup;
    private JEditor m_EndData;

    public static final String PAGE_NAME = "SQL.Scripts";
}
