/*
 * Shows the row header of a cube as a panel of labels laid out by a TreeLayoutManager. refresh
 * must be called first, because it builds the HeaderTreeModel and the node lists that the other
 * methods read. Three node lists map rows to nodes. The group list holds every leaf and totals
 * node, whatever is expanded. The visible list holds each node reached through expanded ancestors.
 * The row list holds the leaf and totals nodes among those. When a label changes, stateChanged
 * rebuilds both expansion-dependent lists and the layout, then notifies its own listeners. A mouse
 * handler turns presses and drags across labels into row selections on the data sheet.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.RootTreeNode;
import com.alvator.data2.olap.TreeNode;
import com.alvator.tree.TreeLayoutManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RowHeader2 extends JPanel implements ChangeListener {
    public RowHeader2(DataSheet sheet, IStyleCallback cb) {
        m_Sheet = sheet;
        m_StyleCallback = cb;
    }

    /**
     * The style is rebuilt from the callback each time, so colour or font changes there only show
     * after this call. The call ends in a full relayout.
     */
    public void updatePresentation() {
        m_TableStyle = new TableStyle(m_StyleCallback.getColor1(), m_StyleCallback.getColor2(), m_Grouping.getDepth());
        m_Model.setFont(m_StyleCallback.getFont(), m_StyleCallback.getFontColor(), m_StyleCallback.getLineHeight());
        m_Model.setMeasureBackground(m_StyleCallback.getMeasureBackground());
        m_Model.setTableStyle(m_TableStyle);
        m_Model.updatePresentation();
        layoutUi();
    }

    /**
     * Every structure tied to the grouping is replaced. The list of all rows is rebuilt, a new
     * model is built (so labels and expanded state start fresh), and the presentation and layout
     * are rebuilt.
     */
    public void refresh(CubeGrouping grouping) {
        m_Grouping = grouping;
        m_TableStyle = new TableStyle(m_StyleCallback.getColor1(), m_StyleCallback.getColor2(), m_Grouping.getDepth());

        RootTreeNode root = m_Grouping.getRoot();

        m_GroupList.clear();
        buildGroupList(root);

        HeaderTreeModel.HeaderInfo hi = new HeaderTreeModel.HeaderInfo();

        hi.headerType = HeaderTreeModel.ROW;
        hi.totalAfter = m_TotalsAfter;
        // The totals flag and titles are read now, so setTotalsAfter only affects the model built
        // by the next refresh.
        hi.titles = getTitles();

        // This panel is the model's change listener, so expanding or collapsing a label, or
        // resizing a measure cell, comes back through stateChanged.
        m_Model = new HeaderTreeModel(root, m_StyleCallback, this, m_ML, m_TableStyle, hi);
        buildVisibleList(root);
        buildRowList(root);

        updatePresentation();
    }

    public boolean isExpanded(TreeNode node) {
        return m_Model.isExpanded(node);
    }

    public CubeGrouping getGrouping() {
        return m_Grouping;
    }

    /**
     * The dirty flag is set only when a layout exists. After that the lists and the layout manager
     * are rebuilt in any case.
     */
    public void stateChanged(ChangeEvent e) {
        if (m_TreeLayout != null) {
            m_TreeLayout.setDirty(true);
        }

        layoutUi();

        m_ChangeSupport.fireChanged();
    }

    public void addChangeListener(ChangeListener cl) {
        m_ChangeSupport.addChangeListener(cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        m_ChangeSupport.removeChangeListener(cl);
    }

    /**
     * Read only when a layout manager is built, so the change shows after the next relayout.
     */
    public void setShowParents(boolean showParents) {
        m_ShowParents = showParents;
    }

    public boolean isShowParents() {
        return m_ShowParents;
    }

    public void setTotalsAfter(boolean totalsAfter) {
        m_TotalsAfter = totalsAfter;
    }

    public boolean isTotalsAfter() {
        return m_TotalsAfter;
    }

    /**
     * Needs a layout, which exists once refresh has run.
     */
    public int getRowCount() {
        return m_TreeLayout.getRowCount();
    }

    public int getVisibleRowCount() {
        return m_VisibleList.size();
    }

    /**
     * Every row has the same height; the row argument is not used.
     */
    public int getRowHeight(int row) {
        return m_StyleCallback.getLineHeight();
    }

    public int getLevelCount() {
        return m_Grouping.getLevelCount();
    }

    public String[] getLevels() {
        String[] levels = new String[m_Grouping.getLevelCount()];

        for (int i = 0; i < levels.length; i++) {
            levels[i] = m_Grouping.getLevel(i).getName();
        }

        return levels;
    }

    /**
     * Entry 0 is the row totals title and is used by the root at depth 0. Entry i is the total
     * title of level i-1. With 2 levels this gives 3 titles, one for each depth.
     */
    public String[] getTitles() {
        String[] titles = new String[m_Grouping.getLevelCount() + 1];

        titles[0] = m_Sheet.getCubePresentation().getRowTotalsTitle();

        for (int i = 1; i < titles.length; i++) {
            titles[i] = m_Grouping.getLevel(i - 1).getTotalTitle();
        }

        return titles;
    }

    /**
     * Returns the index among all leaf and totals rows whatever their expansion, or -1 if the node
     * is not in that list.
     */
    public int getY(TreeNode node) {
        return m_GroupList.indexOf(node);
    }

    /**
     * The index is into the visible list. Indexes at or past its end give null.
     */
    public TreeNode getNode(int vrow) {
        if (vrow >= m_VisibleList.size()) {
            return null;
        }

        return m_VisibleList.get(vrow);
    }

    /**
     * The index is into the row list, which skips inner nodes without totals. Indexes at or past
     * its end give null.
     */
    public TreeNode getNodeAtRow(int row) {
        if (row >= m_RowList.size()) {
            return null;
        }

        return m_RowList.get(row);
    }

    public TreeNode[] getRows() {
        TreeNode[] rows = new TreeNode[m_GroupList.size()];

        m_GroupList.toArray(rows);

        return rows;
    }

    /**
     * Keeps the header at least 32 pixels wide, even when it has no content.
     */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        if (size.width < 32) {
            size.width = 32;
        }

        return size;
    }

    public int getColumnCount() {
        return m_TreeLayout.getColumnCount();
    }

    public int getColumnWidth(int column) {
        return m_TreeLayout.getColumnWidth(column);
    }

    /**
     * A new layout manager is installed on every call, so switching the show-parents and totals
     * flags takes effect here.
     */
    protected void applyLayoutManager() {
        m_TreeLayout = TreeLayoutManager.newInstance(m_Model, TreeLayoutManager.VERTICAL, m_ShowParents, m_TotalsAfter);

        m_TreeLayout.setMinimumHeight(m_StyleCallback.getLineHeight());
        setLayout(m_TreeLayout);

        invalidate();
        validate();
    }

    protected void layoutUi() {
        m_VisibleList.clear();
        m_RowList.clear();

        RootTreeNode root = m_Grouping.getRoot();

        buildVisibleList(root);
        buildRowList(root);
        applyLayoutManager();
    }

    /**
     * Lists every leaf and totals node whatever is expanded. For a root that shows totals with
     * leaf children A and B, the order is [root, A, B]; with totals after it is [A, B, root].
     * Inner nodes without totals are skipped but still descended into.
     */
    private void buildGroupList(TreeNode node) {
        if (node.isLeaf()) {
            m_GroupList.add(node);
        }
        else if (m_TotalsAfter) {
            for (TreeNode child : node.getChildren()) {
                buildGroupList(child);
            }

            if (node.isShowTotals()) {
                m_GroupList.add(node);
            }
        }
        else {
            if (node.isShowTotals()) {
                m_GroupList.add(node);
            }

            for (TreeNode child : node.getChildren()) {
                buildGroupList(child);
            }
        }
    }

    /**
     * Adds every node that is reached, including inner nodes without totals, and descends only
     * through expanded nodes. With totals after, a parent follows its children.
     */
    private void buildVisibleList(TreeNode node) {
        if (m_TotalsAfter) {
            if (m_Model.isExpanded(node)) {
                for (TreeNode cn : node.getChildren()) {
                    buildVisibleList(cn);
                }
            }

            m_VisibleList.add(node);
        }
        else {
            m_VisibleList.add(node);

            if (m_Model.isExpanded(node)) {
                for (TreeNode cn : node.getChildren()) {
                    buildVisibleList(cn);
                }
            }
        }
    }

    /**
     * Same walk as the visible list, but only leaves and totals nodes become rows. Their positions
     * are the sheet row indexes used for selection.
     */
    private void buildRowList(TreeNode node) {
        if (m_TotalsAfter) {
            if (m_Model.isExpanded(node)) {
                for (TreeNode cn : node.getChildren()) {
                    buildRowList(cn);
                }
            }

            if (node.isLeaf() || node.isShowTotals()) {
                m_RowList.add(node);
            }
        }
        else {
            if (node.isLeaf() || node.isShowTotals()) {
                m_RowList.add(node);
            }

            if (m_Model.isExpanded(node)) {
                for (TreeNode cn : node.getChildren()) {
                    buildRowList(cn);
                }
            }
        }
    }

    /**
     * Turns label mouse events into sheet selection and sheet events. m_DownColumns holds the row
     * indexes of the label under the press until the matching release.
     */
    private class ML extends MouseAdapter {
        public void mousePressed(MouseEvent evt) {
            // The popup is checked on both press and release, because Swing platforms differ on
            // which of the two is the popup trigger.
            if (evt.isPopupTrigger()) {
                doPopup(evt);
            }
            else {
                m_DownColumns = getRows(evt.getComponent());
            }
        }

        public void mouseReleased(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                doPopup(evt);
            }
            else if (m_DownColumns != null) {
                // The release point is converted to panel coordinates, so the release can land on
                // a different label from the press.
                Point p = SwingUtilities.convertPoint(evt.getComponent(), evt.getX(), evt.getY(), RowHeader2.this);
                int[] rows = getRows(RowHeader2.this.getComponentAt(p));

                if (rows != null) {
                    // The selection spans from the lowest to the highest row of the two labels.
                    // For example, a press on row 5 and a release on row 2 select rows 2 to 5.
                    int min = m_DownColumns[0];
                    int max = m_DownColumns[0];

                    for (int i = 1; i < m_DownColumns.length; i++) {
                        min = Math.min(min, m_DownColumns[i]);
                        max = Math.max(max, m_DownColumns[i]);
                    }

                    for (int i = 0; i < rows.length; i++) {
                        min = Math.min(min, rows[i]);
                        max = Math.max(max, rows[i]);
                    }

                    // Sheet events are held back while the selection is rebuilt, and a single
                    // "select" event is fired afterwards.
                    m_Sheet.setDisableEvents(true);

                    if (!evt.isControlDown()) {
                        m_Sheet.clearSelection();
                    }

                    m_Sheet.addRowSelectionInterval(min, max);

                    int columnCount = m_Sheet.getColumnCount();

                    if (columnCount > 0) {
                        m_Sheet.addColumnSelectionInterval(0, columnCount - 1);
                    }

                    m_Sheet.setDisableEvents(false);
                    fireEvent("select");
                }

                m_DownColumns = null;
            }
        }

        /**
         * Only left clicks count. A count of 2 fires "doubleClick"; any other count, including 3
         * or more, fires "click".
         */
        public void mouseClicked(MouseEvent evt) {
            if (!SwingUtilities.isLeftMouseButton(evt)) {
                return;
            }

            if (evt.getClickCount() == 2) {
                fireEvent("doubleClick");
            }
            else {
                fireEvent("click");
            }
        }

        private void doPopup(MouseEvent evt) {
            Component c = evt.getComponent();

            if (c instanceof ExpandableLabel) {
                ExpandableLabel label = (ExpandableLabel) c;

                if (label.isExpandable()) {
                    JPopupMenu menu = new JPopupMenu();

                    menu.add(new ExpandLevelAction(m_Model, m_Grouping, label));
                    menu.add(new CollapseLevelAction(m_Model, m_Grouping, label));

                    menu.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        }

        private void fireEvent(String property) {
            m_Sheet.fireEvent(property);
        }

        /**
         * Gives null when the component is not a label, has no node, or its node is not a current
         * row, such as an inner node without totals. In that case the release selects nothing.
         */
        private int[] getRows(Component c) {
            if (c instanceof ExpandableLabel) {
                TreeNode node = (TreeNode) ((ExpandableLabel) c).getUserObject();

                if (node != null) {
                    return getTreeNodeRows(node);
                }
            }

            return null;
        }

        private int[] getTreeNodeRows(TreeNode node) {
            int row = m_RowList.indexOf(node);

            if (row >= 0) {
                return new int[] { row };
            }

            return null;
        }

        private int[] m_DownColumns;
    }

    /**
     * Package-private, so classes in the same package can reach the sheet.
     */
    DataSheet m_Sheet;
    private List<TreeNode> m_GroupList = new ArrayList<TreeNode>();
    private List<TreeNode> m_VisibleList = new ArrayList<TreeNode>();
    private final List<TreeNode> m_RowList = new ArrayList<TreeNode>();
    private ChangeSupport m_ChangeSupport = new ChangeSupport(this);
    private ML m_ML = new ML();
    private HeaderTreeModel m_Model;
    private boolean m_ShowParents;
    private boolean m_TotalsAfter;
    private TreeLayoutManager m_TreeLayout;
    private IStyleCallback m_StyleCallback;
    private TableStyle m_TableStyle;
    private CubeGrouping m_Grouping;
}
