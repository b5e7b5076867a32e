/*
 * First page of the processor wizard: a tree of registered processor types on the left and an HTML
 * description of the selected one on the right. setWizard builds the tree from
 * ProcessorUIRegistry, grouping each processor under the slash-separated path it reports, and
 * meanwhile appends every processor's own pages to the wizard. It then preselects the type of the
 * processor node the wizard already holds. The selected processor decides what follows: with
 * follow-up pages, the first one is next; with an empty page list, this page is complete and
 * performFinish stores that processor's default node.
 */
package com.alvator.ensemble.wizard.processor;

import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.ProcessorUIRegistry;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.ProcessorGO;
import com.alvator.ui.tree.TreeUtil;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.GOFirstPage;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ProcessorPage extends GOFirstPage<ProcessorGO> {
    public ProcessorPage(ProcessorGO go) {
        super(go, "Processor", "<dynamic>");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "ProcessorPage");
    }

    @Override
    public boolean canFlipToNextPage() {
        // Besides answering, each call sets or clears the page error and refreshes the container's
        // message. Moving on needs both an input schema and a next page.
        boolean can = (m_GO.getInputSchema() != null);
        if (can) {
            setError(null);
            can = getNextPage() != null;
        } else {
            setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));
        }

        m_Wizard.getContainer().updateMessage();

        return can;
    }

    @Override
    public IWizardPage getNextPage() {
        List<IWizardPage> next = getNextPages();
        // Only the selected processor's first page counts as next; the result is null when nothing
        // is selected or the processor has no pages.
        return (next == null || next.isEmpty()) ? null : next.get(0);
    }

    /**
     * Group nodes made from path parts hold plain strings, so selecting a group, or nothing, gives
     * null.
     */
    private IProcessorUI getProcessorUI() {
        IProcessorUI processor = null;
        TreePath p = m_Tree.getSelectionPath();
        if (p != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
            Object obj = node.getUserObject();
            if (obj instanceof IProcessorUI) {
                processor = (IProcessorUI) obj;
            }
        }
        return processor;
    }

    private List<IWizardPage> getNextPages() {
        List<IWizardPage> pages = null;
        IProcessorUI processor = getProcessorUI();
        if (processor != null) {
            pages = processor.getWizardPages();
        }
        return pages;
    }

    @Override
    public boolean isPageComplete() {
        boolean complete = false;
        IProcessorUI processor = getProcessorUI();
        if (processor != null) {
            List<IWizardPage> pages = processor.getWizardPages();
            // Complete only when the list is empty; a null list counts as incomplete, and a
            // processor with pages finishes through those pages.
            complete = pages != null && pages.size() == 0;
        }
        return complete;
    }

    @Override
    public void performFinish() {
        super.performFinish();

        IProcessorUI processor = getProcessorUI();
        if (processor != null) {
            List<IWizardPage> pages = processor.getWizardPages();
            // For a processor that has pages, no node is set here; ProcessorWizard.performFinish
            // hands over to that page's doFinish.
            if (pages != null && pages.size() == 0) {
                ((ProcessorWizard) m_Wizard).setProcessorNode(processor.getDefaultNode());
            }
        }
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        // getProcessorModel adds pages through m_Wizard, so it must run after super.setWizard; it
        // also fills m_TypeToTreePath, which the preselection below reads.
        m_Tree = new JTree(getProcessorModel());
        m_Tree.setRootVisible(false);
        TreeUtil.expandTree(m_Tree);
        // The listener names update as a string, so renaming that method breaks the link between
        // selection and description.
        m_Tree.addTreeSelectionListener(new CodeBlock(this, "update"));

        m_Documentation = new JEditorPane();
        m_Documentation.setEditorKit(new HTMLEditorKit());
        m_Documentation.setEditable(false);

        JPanel p = new JPanel(new GridLayout(1, 2));
        p.setName("panel");
        p.add(new JScrollPane(m_Tree));
        p.add(new JScrollPane(m_Documentation));

        m_Component.add(p);

        I18N.ENSEMBLE_MAP.injectComponents("ProcessorPage.", m_Component);

        putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
        putBelow("panel", "GOFirstPage.name", 5);
        stickLeft("panel");
        stickRight("panel");
        stickBottom("panel");

        // Assumes the wizard is a ProcessorWizard. If there is no node or its type is not
        // registered, nothing is selected.
        ProcessorNode node = ((ProcessorWizard) wizard).getProcessorNode();
        if (node != null) {
            String type = node.getProcessorType();
            TreePath p2 = m_TypeToTreePath.get(type);
            if (p2 != null) {
                m_Tree.setSelectionPath(p2);
            }
        }
    }

    public void update() {
        TreePath selected = m_Tree.getSelectionPath();
        // With no selection, obj is null and the description is cleared.
        Object obj = selected == null ? null : ((DefaultMutableTreeNode) selected.getLastPathComponent()).getUserObject();
        if (obj instanceof IProcessorUI) {
            IProcessorUI processor = (IProcessorUI) obj;
            StringBuffer doc = new StringBuffer();
            doc.append("<html>");
            doc.append("<h1>");
            doc.append(processor.getName());
            doc.append("</h1>");
            // The description is appended as raw HTML after the heading.
            doc.append(processor.getDescription());
            doc.append("</html>");
            m_Documentation.setText(doc.toString());
        } else {
            m_Documentation.setText(null);
        }

        // The container can be absent, in which case only the description changes.
        IWizardContainer container = m_Wizard.getContainer();
        if (container != null) {
            container.updateButtons();
        }
    }

    private TreeModel getProcessorModel() {
        // Null registry entries are skipped. Every registered processor's pages, not only the
        // selected one's, are added to the wizard, and getWizardPages must not return null here.
        IProcessorUI[] ui = ProcessorUIRegistry.getProcessorsUI();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();

        for (int i = 0; i < ui.length; i++) {
            if (ui[i] != null) {
                build(root, nodes, ui[i]);
                for (IWizardPage page : ui[i].getWizardPages()) {
                    ((ProcessorWizard) m_Wizard).addPage(page);
                }
            }
        }
        return new DefaultTreeModel(root);
    }

    private void build(DefaultMutableTreeNode root, Map<String, DefaultMutableTreeNode> nodes, IProcessorUI ui) {
        // Example: the path "A/B" gives root -> A -> B and a TreePath of 3 nodes. Nodes are keyed
        // by their path from the root, so the same name under different parents gets its own node.
        String[] parts = ui.getPath().split("/");
        TreeNode[] path = new TreeNode[parts.length + 1];
        DefaultMutableTreeNode parent = root;
        path[0] = parent;
        String key = "";

        for (int i = 0; i < parts.length; i++) {
            key = key + "/" + parts[i];
            DefaultMutableTreeNode child = nodes.get(key);
            if (child == null) {
                child = new DefaultMutableTreeNode(parts[i]);
                nodes.put(key, child);
                parent.add(child);
            }
            parent = child;
            path[i + 1] = parent;
        }
        // The node at the end of the path holds the processor; a second processor with the same
        // path replaces it, though both types still map to that path.
        parent.setUserObject(ui);
        // Maps the processor type to its tree path for preselection; a repeated type keeps only
        // the last path.
        m_TypeToTreePath.put(ui.getType(), new TreePath(path));
    }

    private JTree m_Tree;
    private JEditorPane m_Documentation;
    private Map<String, TreePath> m_TypeToTreePath = new HashMap<String, TreePath>();
}
