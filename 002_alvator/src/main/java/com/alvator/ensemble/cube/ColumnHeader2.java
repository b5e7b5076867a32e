/*
 * Builds and lays out the column header of a cube sheet as a tree of labels, and maps header
 * positions to sheet column numbers. refresh takes a grouping and measures, builds a
 * HeaderTreeModel over the grouping's root, and then rebuilds three node lists and a new
 * TreeLayoutManager. It must run before any method that reads the model, the grouping or the
 * layout. Each column node owns one sheet column per measure, so a column number is the node index
 * × the measure count + the measure index. The inner mouse adapter is handed to the model and
 * turns presses, drags and clicks on labels into sheet column selections, popups and events fired
 * through the sheet.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.RootTreeNode;
import com.alvator.data2.olap.TreeNode;
import com.alvator.tree.TreeLayoutManager;

import java.awt.Component;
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

public class ColumnHeader2 extends JPanel implements ChangeListener
{
    /**
     * Only stores its arguments; the header stays empty until refresh is called with a grouping.
     */
    public ColumnHeader2(DataSheet sheet, IStyleCallback styleCb)
    {
        m_Sheet = sheet;
        m_StyleCallback = styleCb;
    }

    /**
     * Rebuilds the table style from the current callback colours and the grouping depth, pushes
     * font and background to the model, then lays out again. It needs a prior refresh, because
     * m_Grouping and m_Model are set there.
     */
    public void updatePresentation()
    {
        m_TableStyle = new TableStyle(
            m_StyleCallback.getColor1(),
            m_StyleCallback.getColor2(),
            m_Grouping.getDepth()
        );
        m_Model.setFont(
            m_StyleCallback.getFont(),
            m_StyleCallback.getFontColor(),
            m_StyleCallback.getLineHeight()
        );
        m_Model.setMeasureBackground(m_StyleCallback.getMeasureBackground());
        m_Model.setTableStyle(m_TableStyle);
        m_Model.updatePresentation();
        layoutUi();
    }

    public void refresh(CubeGrouping grouping, Measure[] measures)
    {
        m_Grouping = grouping;
        m_Measures = measures;
        m_TableStyle = new TableStyle(
            m_StyleCallback.getColor1(),
            m_StyleCallback.getColor2(),
            m_Grouping.getDepth()
        );

        // Drops the labels of the previous model before a new one is created.
        removeAll();
        m_GroupList.clear();
        RootTreeNode root = m_Grouping.getRoot();
        // The group list covers the whole tree regardless of expansion, so it is built once here.
        // The visible and column lists depend on the model's expansion state, so they are built
        // only after the model exists.
        buildGroupList(root);
        HeaderTreeModel.HeaderInfo info = new HeaderTreeModel.HeaderInfo();
        info.headerType = HeaderTreeModel.COLUMN;
        info.totalAfter = m_TotalsAfter;
        info.titles = getTitles();
        // The model receives this header and the shared mouse adapter m_ML along with the style
        // and the titles.
        m_Model = new HeaderTreeModel(
            root,
            m_StyleCallback,
            this,
            m_ML,
            m_TableStyle,
            info
        );
        m_Model.setMeasureBackground(m_StyleCallback.getMeasureBackground());
        m_Model.setMeasures(measures);

        // layoutUi, reached through updatePresentation below, clears these lists and builds them
        // again.
        buildVisibleList(root);
        buildColumnList(root);
        updatePresentation();
    }

    public boolean isExpanded(TreeNode userObject)
    {
        return m_Model.isExpanded(userObject);
    }

    public CubeGrouping getGrouping()
    {
        return m_Grouping;
    }

    @Override
    public void stateChanged(ChangeEvent event)
    {
        // Marks the current layout dirty and rebuilds the node lists and a fresh layout manager
        // from the model's expansion state. Only then does it notify this header's own listeners,
        // so they see the new column count.
        m_TreeLayout.setDirty(true);
        layoutUi();

        m_ChangeSupport.fireChanged();
    }

    public void addChangeListener(ChangeListener listener)
    {
        m_ChangeSupport.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        m_ChangeSupport.removeChangeListener(listener);
    }

    /**
     * Read only when applyLayoutManager builds a new layout manager, so a change shows after the
     * next layout.
     */
    public void setShowParents(boolean flag)
    {
        m_ShowParents = flag;
    }

    public boolean isShowParents()
    {
        return m_ShowParents;
    }

    /**
     * Sets whether totals come before or after children in all three lists; the group list only
     * picks up a change on the next refresh.
     */
    public void setTotalsAfter(boolean flag)
    {
        m_TotalsAfter = flag;
    }

    public boolean isTotalsAfter()
    {
        return m_TotalsAfter;
    }

    /**
     * Indexes the visible list, which holds every node reachable through expanded parents. Only
     * the upper bound is checked, and the method returns null past the end.
     */
    public TreeNode getNode(int index)
    {
        if (index >= m_VisibleList.size())
        {
            return null;
        }

        return m_VisibleList.get(index);
    }

    /**
     * Indexes the column list, which, unlike the list behind getNode, skips nodes that are neither
     * leaves nor showing totals.
     */
    public TreeNode getNodeAtColumn(int x)
    {
        if (x >= m_ColumnList.size())
        {
            return null;
        }

        return m_ColumnList.get(x);
    }

    /**
     * Measures repeat across each node's block of columns, so the measure is the column number
     * modulo the measure count; with 3 measures, column 7 gives measure 1. Returns null when there
     * are no measures.
     */
    public Measure getMeasure(int x)
    {
        if (m_Measures.length == 0)
        {
            return null;
        }

        return m_Measures[x % m_Measures.length];
    }

    /**
     * Delegates to the layout manager created by the last layoutUi.
     */
    public int getColumnCount()
    {
        return m_TreeLayout.getColumnCount();
    }

    public int getMeasureCount()
    {
        return m_Measures.length;
    }

    public int getColumnWidth(int x)
    {
        return m_TreeLayout.getColumnWidth(x);
    }

    public void setColumnWidth(int x, int width)
    {
        // Forces the width on the current layout manager only.
        m_TreeLayout.forceWidth(x, width);
        repaint();
    }

    /**
     * Returns the group list: every leaf and every node showing totals, expanded or not, in the
     * order that m_TotalsAfter chose at the last refresh.
     */
    public TreeNode[] getColumns()
    {
        TreeNode[] ret = new TreeNode[m_GroupList.size()];
        m_GroupList.toArray(ret);
        return ret;
    }
    
    public String[] getLevels()
    {
        String[] ret = new String[m_Grouping.getLevelCount()];
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = m_Grouping.getLevel(i).getName();
        }
        return ret;
    }
    
    /**
     * Index 0 holds the sheet's column totals title and index i holds the total title of level
     * i-1, so there is one more entry than there are levels.
     */
    public String[] getTitles()
    {
        String[] ret = new String[m_Grouping.getLevelCount() + 1];
        ret[0] =
            m_Sheet.getCubePresentation().getColumnTotalsTitle();

        for (int i = 1; i < ret.length; i++)
        {
            ret[i] = m_Grouping.getLevel(i - 1).getTotalTitle();
        }
        return ret;
    }

    public Measure[] getMeasures()
    {
        return m_Measures;
    }

    /**
     * The position comes from the group list, not the column list. A node at group index 2 with
     * measure index 1 out of 3 measures gives 2*3+1 = 7.
     */
    public int getX(TreeNode node, Measure measure)
    {
        int group = m_GroupList.indexOf(node);
        int meas = getMeasureIndex(measure);
        return (group * m_Measures.length) + meas;
    }

    /**
     * Compares by identity, so an equal but distinct Measure instance is not found and gives -1.
     */
    private int getMeasureIndex(Measure measure)
    {
        for (int i = 0; i < m_Measures.length; i++)
        {
            if (m_Measures[i] == measure)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each call replaces the old layout manager with a new horizontal TreeLayoutManager that picks
     * up the current show-parents and totals-after flags. validate lays out the labels at once
     * instead of waiting for the next layout pass.
     */
    protected void applyLayoutManager()
    {
        m_TreeLayout = TreeLayoutManager.newInstance(
            m_Model,
            TreeLayoutManager.HORIZONTAL,
            m_ShowParents,
            m_TotalsAfter
        );
        super.setLayout(m_TreeLayout);
        invalidate();
        validate();
    }

    protected void layoutUi()
    {
        // The lists are cleared first because the builders only append.
        m_VisibleList.clear();
        m_ColumnList.clear();

        RootTreeNode root = m_Grouping.getRoot();
        buildVisibleList(root);
        buildColumnList(root);
        applyLayoutManager();
    }

    /**
     * Collects leaves and totals nodes from the whole tree. With totals after, a parent's totals
     * entry follows its children (post-order); otherwise it precedes them.
     */
    private void buildGroupList(TreeNode node)
    {
        if (node.isLeaf())
        {
            m_GroupList.add(node);
        }
        else if (m_TotalsAfter)
        {
            for (TreeNode child : (List<TreeNode>) (List) node.getChildren())
            {
                buildGroupList(child);
            }

            if (node.isShowTotals())
            {
                m_GroupList.add(node);
            }
        }
        else
        {
            if (node.isShowTotals())
            {
                m_GroupList.add(node);
            }

            for (TreeNode child : (List<TreeNode>) (List) node.getChildren())
            {
                buildGroupList(child);
            }
        }
    }

    /**
     * Adds each node and recurses only into expanded ones. A parent comes after its children when
     * totals come after, and before them otherwise.
     */
    private void buildVisibleList(TreeNode node)
    {
        if (m_TotalsAfter)
        {
            if (m_Model.isExpanded(node))
            {
                for (TreeNode child : (List<TreeNode>) (List) node.getChildren())
                {
                    buildVisibleList(child);
                }
            }
            m_VisibleList.add(node);
        }
        else
        {
            m_VisibleList.add(node);
            if (m_Model.isExpanded(node))
            {
                for (TreeNode child : (List<TreeNode>) (List) node.getChildren())
                {
                    buildVisibleList(child);
                }
            }
        }
    }

    /**
     * Same walk as buildVisibleList but keeps only leaves and nodes showing totals, so each entry
     * owns a block of measure columns in display order.
     */
    private void buildColumnList(TreeNode node)
    {
        if (m_TotalsAfter)
        {
            if (m_Model.isExpanded(node))
            {
                for (TreeNode child : (List<TreeNode>) (List) node.getChildren())
                {
                    buildColumnList(child);
                }
            }

            if (node.isLeaf() || node.isShowTotals())
            {
                m_ColumnList.add(node);
            }
        }
        else
        {
            if (node.isLeaf() || node.isShowTotals())
            {
                m_ColumnList.add(node);
            }

            if (m_Model.isExpanded(node))
            {
                for (TreeNode child : (List<TreeNode>) (List) node.getChildren())
                {
                    buildColumnList(child);
                }
            }
        }
    }

    /**
     * The model attaches this to the header labels. It records the columns under a press so that
     * the release can select the span between the two labels.
     */
    private final class ML extends MouseAdapter
    {
        public void mousePressed(MouseEvent event)
        {
            // Popup triggers are checked on both press and release because platforms differ on
            // which of the two events reports the trigger.
            if (event.isPopupTrigger())
            {
                doPopup(event);
            }
            else
            {
                // Remembers the columns of the pressed label, or null when the label maps to none,
                // which makes the release skip selection.
                m_DownColumns = getColumns(event.getComponent());
            }
        }

        public void mouseReleased(MouseEvent event)
        {
            if (event.isPopupTrigger())
            {
                doPopup(event);
            }
            else if (m_DownColumns != null)
            {
                // The release event is in the pressed component's coordinates, so it is converted
                // to header coordinates to find the label under the pointer.
                Point p = SwingUtilities.convertPoint(
                    event.getComponent(),
                    event.getX(),
                    event.getY(),
                    ColumnHeader2.this
                );

                Component comp = ColumnHeader2.this.getComponentAt(p);
                int[] tempColumns = getColumns(comp);
                // The selection spans the minimum to the maximum of both column sets. Pressing on
                // a node with columns 6 to 8 and releasing on a measure label at column 4 selects
                // 4 through 8. A release outside any mapped label selects nothing.
                if (tempColumns != null && m_DownColumns.length > 0)
                {
                    int c0 = m_DownColumns[0];
                    int c1 = m_DownColumns[0];
                    for (int i = 1; i < m_DownColumns.length; i++)
                    {
                        c0 = Math.min(c0, m_DownColumns[i]);
                        c1 = Math.max(c1, m_DownColumns[i]);
                    }
                    for (int i = 0; i < tempColumns.length; i++)
                    {
                        c0 = Math.min(c0, tempColumns[i]);
                        c1 = Math.max(c1, tempColumns[i]);
                    }

                    // Disable notification.
                    m_Sheet.setDisableEvents(true);

                    // Holding Control adds to the current selection instead of replacing it.
                    if (!event.isControlDown())
                    {
                        m_Sheet.clearSelection();
                    }
                    m_Sheet.addColumnSelectionInterval(c0, c1);

                    // Whole columns are selected by also selecting every row.
                    int rowCount = m_Sheet.getRowCount();
                    m_Sheet.addRowSelectionInterval(0, rowCount - 1);

                    // Enable notification.
                    m_Sheet.setDisableEvents(false);
                    // Fired after events are enabled again, so the sheet reports a single
                    // selection change.
                    fireEvent("select");
                }
                // Cleared after every release that had a recorded press, so a later release
                // without a press is ignored.
                m_DownColumns = null;
            }
        }

        public void mouseClicked(MouseEvent event)
        {
            // Only left clicks fire events; a click count of 2 fires doubleClick, and every other
            // count fires click.
            if (!SwingUtilities.isLeftMouseButton(event))
            {
                return;
            }

            if (event.getClickCount() == 2)
            {
                fireEvent("doubleClick");
            }
            else
            {
                fireEvent("click");
            }
        }

        /**
         * Acts only on expandable labels that are currently expandable. The menu offers expand and
         * collapse actions for that label's level, working through the model and the grouping.
         */
        private void doPopup(MouseEvent event)
        {
            Component comp = event.getComponent();
            if (!(comp instanceof ExpandableLabel))
            {
                return;
            }

            ExpandableLabel eLabel = (ExpandableLabel)comp;
            if (!eLabel.isExpandable())
            {
                return;
            }

            JPopupMenu popup = new JPopupMenu();
            popup.add(new ExpandLevelAction(
                m_Model,
                m_Grouping,
                eLabel
            ));
            popup.add(new CollapseLevelAction(
                m_Model,
                m_Grouping,
                eLabel
            ));
            popup.show(comp, event.getX(), event.getY());
        }

        private void fireEvent(String type)
        {
            m_Sheet.fireEvent(type);
        }

        /**
         * Maps a label to sheet columns. A measure label gives one column, an expandable label
         * holding a node gives all of that node's measure columns, and anything else gives null.
         */
        private int[] getColumns(Component comp)
        {
            if (comp instanceof MeasureLabel)
            {
                int col = getMeasureLabelColumn(
                    (MeasureLabel)comp
                );
                if (col >= 0)
                {
                    return new int[] {col};
                }
            }
            else if (comp instanceof ExpandableLabel)
            {
                TreeNode node = (TreeNode)((ExpandableLabel)comp).getUserObject();
                if (node != null)
                {
                    return getTreeNodeColumns(node);
                }
            }
            return null;
        }

        /**
         * A node's columns are consecutive, one per measure, starting at its column-list index
         * times the measure count; index 2 with 3 measures gives 6, 7 and 8. With no measures the
         * array is empty, and the release handler skips empty arrays.
         */
        private int[] getTreeNodeColumns(TreeNode node)
        {
            int index = m_ColumnList.indexOf(node);
            if (index >= 0)
            {
                int firstCol = index * m_Measures.length;
                int[] ret = new int[m_Measures.length];
                for (int i = 0; i < ret.length; i++)
                {
                    ret[i] = firstCol + i;
                }
                return ret;
            }
            return null;
        }

        /**
         * Returns -1 when the node is not a visible column or the measure is not one of
         * m_Measures.
         */
        private int getMeasureLabelColumn(MeasureLabel lbl)
        {
            TreeNode node = lbl.getNode();
            Measure measure = lbl.getMeasure();
            int index = m_ColumnList.indexOf(node);
            if (index >= 0)
            {
                int firstCol = index * m_Measures.length;
                int meas = getMeasureIndex(measure);
                if (meas >= 0)
                {
                    return firstCol + meas;
                }
            }
            return -1;
        }

        private int[] m_DownColumns;
    }

    private final List<TreeNode> m_GroupList = new ArrayList<>();
    private final List<TreeNode> m_VisibleList = new ArrayList<>();
    private final List<TreeNode> m_ColumnList = new ArrayList<>();
    private final ChangeSupport m_ChangeSupport = new ChangeSupport(this);
    private final ML m_ML = new ML();
    private boolean m_ShowParents;
    private boolean m_TotalsAfter;
    protected Measure[] m_Measures;
    private HeaderTreeModel m_Model;
    private IStyleCallback m_StyleCallback;
    private TableStyle m_TableStyle;
    private TreeLayoutManager m_TreeLayout;
    private CubeGrouping m_Grouping;
    DataSheet m_Sheet;

    public static final int MARGIN = 20;
}
