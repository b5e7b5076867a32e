/*
 * Edits the five scripts of a JavaScriptNode (start data, start group, process record, end group,
 * end data), each in its own JavaScript editor on a separate tab. setWizard loads the texts from
 * the wizard's processor node, or from a fresh JavaScriptNode when the wizard holds some other
 * node. doFinish writes the texts back, installing a new JavaScriptNode in the wizard first if
 * needed. It then calls the schema page's doFinish, which relies on that node already being a
 * JavaScriptNode.
 */
package com.alvator.data2.datasource.processor.javascript;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Panel for editing JavaScript engine scripts and populating the schema.
 */
public class JSScriptsPage extends RelativeLayoutWizardPage implements IFinishPage {

    public static final String PAGE_NAME = "JS.Scripts";

    private JEditor m_StartData;
    private JEditor m_StartGroup;
    private JEditor m_ProcessRecord;
    private JEditor m_EndGroup;
    private JEditor m_EndData;

    public JSScriptsPage() {
        super(PAGE_NAME, JSSchemaPage.PAGE_NAME);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "JSScriptsPage");
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        JTabbedPane tabs = SwingFactory.newTabbedPane("tabs");

        ProcessorNode node = ((ProcessorWizard) m_Wizard).getProcessorNode();
        // The blank node only supplies starting script texts. It is not installed in the wizard
        // here; doFinish does that.
        if (! (node instanceof JavaScriptNode))
            node = new JavaScriptNode();
        JavaScriptNode jsNode = (JavaScriptNode) node;
        m_StartData = buildScript(jsNode.getStartData());
        m_StartGroup = buildScript(jsNode.getStartGroup());
        m_ProcessRecord = buildScript(jsNode.getProcessRecord());
        m_EndGroup = buildScript(jsNode.getEndGroup());
        m_EndData = buildScript(jsNode.getEndData());

        // The tab order follows the script order: start data, start group, process record, end
        // group, end data.
        tabs.addTab(tabName("startData"), new JScrollPane(m_StartData));
        tabs.addTab(tabName("startGroup"), new JScrollPane(m_StartGroup));
        tabs.addTab(tabName("processRecord"), new JScrollPane(m_ProcessRecord));
        tabs.addTab(tabName("endGroup"), new JScrollPane(m_EndGroup));
        tabs.addTab(tabName("endData"), new JScrollPane(m_EndData));

        // Each editor's tooltip is a help text looked up under a "JSScriptsPage.HELP_" key.
        m_StartData.setToolTipText(I18N.ENSEMBLE.getString("JSScriptsPage.HELP_START_DATA"));
        m_StartGroup.setToolTipText(I18N.ENSEMBLE.getString("JSScriptsPage.HELP_START_GROUP"));
        m_ProcessRecord.setToolTipText(I18N.ENSEMBLE.getString("JSScriptsPage.HELP_PROCESS_RECORD"));
        m_EndGroup.setToolTipText(I18N.ENSEMBLE.getString("JSScriptsPage.HELP_END_GROUP"));
        m_EndData.setToolTipText(I18N.ENSEMBLE.getString("JSScriptsPage.HELP_END_DATA"));

        // The tab pane is laid out by its name "tabs" and is stuck to all four sides, so it fills
        // the page.
        m_Component.add(tabs);
        stickLeft("tabs");
        stickRight("tabs");
        stickTop("tabs");
        stickBottom("tabs");
    }

    @Override
    public boolean isPageComplete() {
        return true;
    }

    private JEditor buildScript(String text) {
        // Every editor gets its own new kit instance rather than sharing one.
        REJavaScriptTypes.Kit kit = new REJavaScriptTypes.Kit();
        return new JEditor(text, kit);
    }

    @Override
    public void doFinish() {
        ProcessorNode node = ((ProcessorWizard) m_Wizard).getProcessorNode();
        // A node of any other type, or none, is replaced in the wizard by a new JavaScriptNode, so
        // the scripts always end up in the wizard's node.
        if (! (node instanceof JavaScriptNode)) {
            node = new JavaScriptNode();
            ((ProcessorWizard) m_Wizard).setProcessorNode(node);
        }
        JavaScriptNode jsNode = (JavaScriptNode) node;
        jsNode.setStartData(m_StartData.getText());
        jsNode.setStartGroup(m_StartGroup.getText());
        jsNode.setProcessRecord(m_ProcessRecord.getText());
        jsNode.setEndGroup(m_EndGroup.getText());
        jsNode.setEndData(m_EndData.getText());

        // This runs only after the node is in place, because the schema page's doFinish fetches
        // the same node and casts it. The cast here requires the page registered under
        // JSSchemaPage.PAGE_NAME to be a JSSchemaPage.
        JSSchemaPage page = (JSSchemaPage) m_Wizard.getPage(JSSchemaPage.PAGE_NAME);
        page.doFinish();
    }

    private String tabName(String name) {
        // Labels come from keys under the "DataListener." prefix; for example "startData" becomes
        // "DataListener.startData".
        return I18N.ENSEMBLE.getString("DataListener." + name);
    }
}
