/*
 * Wizard whose first page chooses a processor and whose later pages come from the processors
 * themselves. The processor node lives on the diagram object, which every getter and setter here
 * reads or writes. Finishing saves the first page, then runs doFinish on the selected processor's
 * first follow-up page if there is one, and marks the diagram dirty.
 */
package com.alvator.ensemble.wizard.processor;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.ProcessorGO;
import com.alvator.ensemble.wizard.datastore.INodeHolder;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOWizard;

public class ProcessorWizard extends GOWizard implements INodeHolder {
    public ProcessorWizard(ProcessorGO go) {
        super("ProcessorWizard.TITLE");
        m_GO = go;
        buildPages();
    }

    public DataSchema getInputSchema() {
        return m_GO.getInputSchema();
    }

    public void setProcessorNode(ProcessorNode node) {
        m_GO.setProcessorNode(node);
    }

    public ProcessorNode getProcessorNode() {
        return m_GO.getProcessorNode();
    }

    @Override
    public Node getNode() {
        return m_GO.getProcessorNode();
    }

    @Override
    public boolean canFinish() {
        // Depends only on the page shown, so a processor without pages can finish from the first
        // page.
        return m_Container.getCurrentPage().isPageComplete();
    }

    @Override
    public boolean performFinish() {
        m_ProcessorPage.performFinish();
        // The cast requires each processor's first page to implement IFinishPage.
        IFinishPage page = (IFinishPage) m_ProcessorPage.getNextPage();
        if (page != null) {
            page.doFinish();
        }
        DiagramExtras.setDirty(true);
        return true;
    }

    protected void buildPages() {
        m_ProcessorPage = new ProcessorPage(m_GO);
        // Added before setWizard, because setWizard appends the processor pages through addPage
        // and this page must stay first.
        m_Pages.add(m_ProcessorPage);
        m_ProcessorPage.setWizard(this);
    }

    protected void addPage(IWizardPage page) {
        m_Pages.add(page);
        page.setWizard(this);
    }

    public InOutGO getInput() {
        return m_GO.getInput();
    }

    private final ProcessorGO m_GO;
    private ProcessorPage m_ProcessorPage;
}
