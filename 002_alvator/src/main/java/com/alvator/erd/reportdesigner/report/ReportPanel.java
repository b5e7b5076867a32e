/*
 * Lays out the report editor tab: a tree of the report's contents on the left, and on the right
 * the section invocation panel above the parameters panel. All three share one RawReport.
 * Activating the tab goes to the parameters panel, and the two right-hand panels are enabled only
 * when the report's security is not read-only.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.ElxSplitPane;
import com.alvator.ui.tree.TreeSupport;
import com.alvator.ui.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

/**
 * Report panel.
 */
public class ReportPanel
    extends JPanel
    implements CurrentTab {

    private RawReport m_Report;
    private JTree m_Tree;
    private ReportTreeModel m_TreeModel;
    private ParametersPanel m_ParametersPanel;
    private SectionInvocationPanel m_SeqInvPanel;

    public ReportPanel(RawReport report) {
        m_Report = report;
        setLayout(new BorderLayout());
        // The split is built from buildLeft and buildRight, which also assign the tree and panel
        // fields, so those fields are set once the constructor returns.
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        JComponent left = buildLeft();
        JComponent right = buildRight();
        ElxSplitPane split = new ElxSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        // The left tree starts 150 pixels wide.
        split.setDividerLocation(150);
        add(split);
    }

    @Override
    public void setCurrent(boolean current) {
        m_ParametersPanel.setCurrent(current);
        if (current) {
            boolean readOnly = m_Report.getSecurity().isReadOnly();
            m_SeqInvPanel.setEnabled(!readOnly);
            m_ParametersPanel.setEnabled(!readOnly);
        }
    }

    public ReportTreeModel getReportTreeModel() {
        return m_TreeModel;
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are initialized.
     */
    protected JComponent buildLeft() {
        m_TreeModel = new ReportTreeModel(m_Report);
        m_Tree = new JTree(m_TreeModel);
        m_Tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The tree model is given the JTree it drives, and only one node can be selected at a
        // time.
        m_TreeModel.setTree(m_Tree);
        m_Tree.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        new TreeSupport(m_Tree, false);
        // The tree is expanded fully first, and then the root is kept from collapsing.
        TreeUtil.expandTree(m_Tree);
        TreeUtil.preventRootCollapse(m_Tree);
        JScrollPane scroll = new JScrollPane(m_Tree);
        scroll.setBorder(null);
        return scroll;
    }

    /**
     * Both panels get the same report. Their 100 by 100 minimum size bounds how far the outer
     * divider can be dragged.
     */
    protected JComponent buildRight() {
        m_SeqInvPanel = new SectionInvocationPanel(m_Report);
        m_ParametersPanel = new ParametersPanel(m_Report);
        ElxSplitPane split = new ElxSplitPane(JSplitPane.VERTICAL_SPLIT, m_SeqInvPanel, m_ParametersPanel);
        split.setMinimumSize(new Dimension(100, 100));
        return split;
    }
}
