/*
 * Two-column panel for placing cube dimensions on row and column axes. The left list offers each
 * schema column and each hierarchy named on the wizard's Dimension page. The right side holds two
 * Axis editors, whose ordered level lists become the cube's rows and columns. Each showing
 * rebuilds the available list and the name-to-choice map, but only the first showing seeds the
 * axes from the cube, matching names against that map. getDimensions prunes levels whose name is
 * no longer available before returning them.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IRenderable2;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.icons.EnsembleIcons;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import nucleus.Elixir;

public class AxesPanel extends JPanel
{
    /**
     * m_Rows and m_Columns already exist here, because field initializers run before the
     * constructor body.
     */
    public AxesPanel(IWizard wizard, ICubeWrapper iCube)
    {
        m_Wizard = wizard;
        m_ICube = iCube;

        m_Dimensions = SwingFactory.newList();
        m_Dimensions.setCellRenderer(new LCellRenderer());

        setLayout(new GridLayout(1, 2));

        JPanel dimPanel = new JPanel(new BorderLayout());
        dimPanel.add(new JScrollPane(m_Dimensions), BorderLayout.CENTER);
        add(dimPanel);

        JPanel rcPanel = new JPanel(new GridLayout(2, 1));
        rcPanel.add(m_Columns);
        rcPanel.add(m_Rows);

        add(rcPanel);

        // For a read-only cube, the dimension list is disabled, and both axes are disabled through
        // Axis.setEnabled, which also disables their buttons.
        if (m_ICube.isReadOnly())
        {
            m_Columns.setEnabled(false);
            m_Rows.setEnabled(false);
            m_Dimensions.setEnabled(false);
        }
    }

    /**
     * Appends a level to the row axis for each node whose name matches an available choice, and
     * skips the others: rows [Region, Year] with only Region available add one level. It does not
     * clear the axis, and it depends on m_AvailableMap having been filled by getDimensionModel.
     */
    public void setRowDimensions(SortNode[] dims)
    {
        for (int i = 0; i < dims.length; i++)
        {
            Choice choice = m_AvailableMap.get(dims[i].getName());
            if (choice != null)
            {
                LevelChoice level =
                        new LevelChoice(dims[i], choice.getRenderableIcon());
                m_Rows.m_Model.addElement(level);
            }
        }
    }

    /**
     * Column counterpart of setRowDimensions, with the same matching and skipping.
     */
    public void setColumnDimensions(SortNode[] dims)
    {
        for (int i = 0; i < dims.length; i++)
        {
            Choice choice = m_AvailableMap.get(dims[i].getName());
            if (choice != null)
            {
                LevelChoice level =
                        new LevelChoice(dims[i], choice.getRenderableIcon());
                m_Columns.m_Model.addElement(level);
            }
        }
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Rebuilt on every showing so that changes to the schema or the hierarchy page appear.
            // It must run before the seeding below, which looks names up in the map that this call
            // fills.
            m_Dimensions.setModel(getDimensionModel());

            // Seeding happens only once because setRowDimensions appends, so a second pass would
            // duplicate the levels and discard nothing the user changed.
            if (!m_Initialized)
            {
                setRowDimensions(m_ICube.getCubeRows());
                setColumnDimensions(m_ICube.getCubeColumns());
                m_Initialized = true;
            }
            updateButtons();
        }
        super.setVisible(visible);
    }

    public boolean isInitialized()
    {
        return m_Initialized;
    }

    protected int getRowCount()
    {
        return m_Rows.getCount();
    }

    protected int getColumnCount()
    {
        return m_Columns.getCount();
    }

    protected SortNode[] getRowDimensions()
    {
        return m_Rows.getDimensions();
    }

    protected SortNode[] getColumnDimensions()
    {
        return m_Columns.getDimensions();
    }

    /**
     * Clears and refills both collections, adding the schema columns with the field icon and then
     * the hierarchies. The TreeSet orders the list by case-sensitive name, so "Zone" comes before
     * "amount". A hierarchy sharing a column's name is dropped from the set as equal, while the
     * map entry for that name is replaced by the hierarchy choice.
     */
    protected ListModel getDimensionModel()
    {
        DefaultListModel listModel = new DefaultListModel();
        m_AvailableDimensions.clear();
        m_AvailableMap.clear();

        DataSchema schema = m_ICube.getDataSchema();
        if (schema != null)
        {
            int count = schema.getColumnCount();
            for (int i = 0; i < count; i++)
            {
                String dimName = schema.getColumnName(i);
                Choice choice = new Choice(dimName, FIELD);
                m_AvailableDimensions.add(choice);
                m_AvailableMap.put(dimName, choice);
            }
        }
        // The wizard must register a HierarchyPage under "Dimension"; its names become hierarchy
        // choices.
        HierarchyPage page = (HierarchyPage)m_Wizard.getPage("Dimension");
        String hierNames[] = page.getHierarchyNames();
        for (int i = 0; i < hierNames.length; i++)
        {
            Choice choice = new Choice(hierNames[i], HIERARCHY);
            m_AvailableDimensions.add(choice);
            m_AvailableMap.put(hierNames[i], choice);
        }

        for (Iterator iterator = m_AvailableDimensions.iterator(); iterator.hasNext(); )
        {
            Choice choice = (Choice)iterator.next();
            listModel.addElement(choice);
        }
        return listModel;
    }

    /**
     * Refreshes the wizard's buttons when the panel sits in a container; no container means
     * nothing to update.
     */
    protected void updateButtons()
    {
        IWizardContainer container = m_Wizard.getContainer();
        if (container != null)
            container.updateButtons();
    }

    /**
     * One axis editor: an ordered list of LevelChoice items, with buttons that add the dimensions
     * selected in the outer list, remove rows, move rows up or down and edit one row. The strings
     * passed to CodeBlock must match these method names.
     */
    public class Axis extends JPanel
    {
        public Axis(String title)
        {
            setLayout(new BorderLayout());
            setBorder(new TitledBorder(new JLabel(title)));
            m_List.setCellRenderer(new LCellRenderer());
            m_List.setModel(m_Model);
            // This binds Axis.updateButtons, not the outer panel's method of the same name.
            m_List.addListSelectionListener(new CodeBlock(this, "updateButtons"));

            Box first = Box.createVerticalBox();
            first.add(m_In);
            first.add(m_Out);

            add(first, BorderLayout.WEST);
            add(new JScrollPane(m_List));

            JPanel second = new JPanel(new GridLayout(3, 1));
            second.add(m_Up);
            second.add(m_Down);
            second.add(m_Dots);

            add(second, BorderLayout.EAST);

            m_In.addActionListener(new CodeBlock(this, "in"));
            m_Out.addActionListener(new CodeBlock(this, "out"));
            m_Up.addActionListener(new CodeBlock(this, "up"));
            m_Down.addActionListener(new CodeBlock(this, "down"));
            m_Dots.addActionListener(new CodeBlock(this, "edit"));

            updateButtons();
        }

        public int getCount()
        {
            return m_Model.getSize();
        }

        // drops levels whose dimension is no longer available
        public void updateAvailable()
        {
            // Collects the stale nodes first and removes them afterwards, because removing inside
            // the index loop would shift later elements and skip some.
            List avail = new ArrayList();

            int count = m_Model.getSize();
            for (int i = 0; i < count; i++)
            {
                SortNode node = (SortNode)m_Model.elementAt(i);
                if (!m_AvailableMap.containsKey(node.getName()))
                    avail.add(node);
            }
            for (Iterator iterator = avail.iterator(); iterator.hasNext(); )
            {
                SortNode node = (SortNode)iterator.next();
                m_Model.removeElement(node);
            }
        }

        /**
         * Prunes first, so the array holds only levels whose dimension is still available, in list
         * order.
         */
        public SortNode[] getDimensions()
        {
            updateAvailable();
            SortNode[] dims = new SortNode[m_Model.getSize()];
            for (int i = 0; i < dims.length; i++)
                dims[i] = (SortNode)m_Model.elementAt(i);
            return dims;
        }

        /**
         * Adds one new LevelChoice for each selected dimension, so the same dimension can be added
         * more than once. Each setSelectedIndex replaces the selection, which leaves the last
         * added level selected.
         */
        public void in()
        {
            Object[] selected = m_Dimensions.getSelectedValues();
            for (int i = 0; i < selected.length; i++)
            {
                Choice choice = (Choice)selected[i];
                LevelChoice level = new LevelChoice(choice);
                int index = m_Model.size();
                m_Model.addElement(level);
                m_List.setSelectedIndex(index);
            }
            updateButtons();
        }

        /**
         * removeElement drops the first equal element in the model.
         */
        public void out()
        {
            Object selected[] = m_List.getSelectedValues();
            for (int i = 0; i < selected.length; i++)
                m_Model.removeElement(selected[i]);
            updateButtons();
        }

        public void up()
        {
            int indices[] = m_List.getSelectedIndices();
            if (indices.length > 0)
            {
                Arrays.sort(indices);
                // Moves nothing when the topmost selected row is already first, which keeps the
                // spacing between the selected rows intact.
                if (indices[0] > 0)
                {
                    // Ascending order keeps adjacent rows in order: for indices [1,2], row 1 moves
                    // to 0 and then row 2 moves to 1, and [0,1] is reselected.
                    for (int i = 0; i < indices.length; i++)
                    {
                        Object item = m_Model.remove(indices[i]);
                        indices[i]--;
                        m_Model.add(indices[i], item);
                    }

                    m_List.setSelectedIndices(indices);
                }
            }
        }

        public void down()
        {
            int indices[] = m_List.getSelectedIndices();
            if (indices.length > 0)
            {
                Arrays.sort(indices);
                // Mirror of up. It runs only when the last selected row is not at the bottom, and
                // iterates from the highest index, so for [3,4] in a six-row list row 4 moves to 5
                // before row 3 moves to 4.
                if (indices[indices.length - 1] < m_Model.size() - 1)
                {
                    for (int i = indices.length - 1; i >= 0; i--)
                    {
                        Object item = m_Model.remove(indices[i]);
                        indices[i]++;
                        m_Model.add(indices[i], item);
                    }

                    m_List.setSelectedIndices(indices);
                }
            }
        }

        public void edit()
        {
            int[] indices = m_List.getSelectedIndices();
            // Only for exactly one selected row; the modal dialog edits that LevelChoice in place,
            // and repaint shows its new rendering.
            if (indices.length == 1)
            {
                Object object = m_Model.elementAt(indices[0]);

                ElixirFrame elxFrame = Elixir.get(ElixirFrame.class);
                elxFrame.showModal(
                        new LevelDialog(elxFrame.getFrame(),
                                m_ICube.getDataSchema(),
                                (LevelChoice)object,
                                m_ICube.isShowUITitles()));

                repaint();
            }
        }

        /**
         * m_Dots is not switched here; updateButtons gates it on m_Enabled, together with Up and
         * Down.
         */
        public void setEnabled(boolean enabled)
        {
            m_Enabled = enabled;
            m_In.setEnabled(enabled);
            m_Out.setEnabled(enabled);
            m_Up.setEnabled(enabled);
            m_Down.setEnabled(enabled);
            m_List.setEnabled(enabled);
        }

        /**
         * onlyOne is true when more than one row is selected. isHier is read only for a single
         * selection, so getSelectedValue is non-null there. Up and Down are enabled for any
         * selection, even at an edge, because up and down check the bounds themselves.
         */
        public void updateButtons()
        {
            int indices[] = m_List.getSelectedIndices();
            boolean selection = indices.length > 0;
            boolean onlyOne = indices.length > 1;
            LevelChoice level = (LevelChoice)m_List.getSelectedValue();
            boolean isHier = selection && !onlyOne && level.isHierarchy();

            m_Up.setEnabled(m_Enabled && selection);
            m_Down.setEnabled(m_Enabled && selection);
            m_Dots.setEnabled(m_Enabled && selection && !isHier);
        }

        /**
         * Zero margins keep the icon-only buttons compact.
         */
        private JButton button(Icon icon)
        {
            JButton b = new JButton(icon);
            b.setMargin(new Insets(0, 0, 0, 0));
            return b;
        }

        private boolean m_Enabled = true;
        private JButton m_In = button(StandardIcons.RIGHT);
        private JButton m_Out = button(StandardIcons.LEFT);
        private JButton m_Up = button(StandardIcons.UP);
        private JButton m_Down = button(StandardIcons.DOWN);
        private JButton m_Dots = SwingFactory.newDotsButton();
        private JList m_List = SwingFactory.newList();
        /**
         * Left package-private; the outer panel's seeding methods append to it directly.
         */
        DefaultListModel m_Model = new DefaultListModel();
    }

    /**
     * An available dimension: a name plus an icon that tells a field from a hierarchy. Ordering by
     * name sorts m_AvailableDimensions and makes it treat two choices with the same name as one.
     */
    class Choice implements IRenderable2, Comparable<Choice>
    {
        public Choice(String name, Icon icon)
        {
            m_Name = name;
            m_Icon = icon;
        }

        public String getRenderableName()
        {
            return m_Name;
        }

        public Icon getRenderableIcon()
        {
            return m_Icon;
        }

        public int compareTo(Choice choice)
        {
            return m_Name.compareTo(choice.m_Name);
        }

        private String m_Name;
        private Icon m_Icon;
    }

    /**
     * These come first in field order, before m_AvailableDimensions and m_AvailableMap are
     * assigned, so the Axis constructor must not touch those collections.
     */
    private Axis m_Rows = new Axis(I18N.ERD.getString("AxesPanel.ROW_DIMENSIONS"));
    private Axis m_Columns = new Axis(I18N.ERD.getString("AxesPanel.COL_DIMENSIONS"));
    JList m_Dimensions;
    /**
     * The sorted set sets the list order; m_AvailableMap gives lookup by name for seeding and
     * pruning.
     */
    Set<Choice> m_AvailableDimensions = new TreeSet<Choice>();
    private Map<String, Choice> m_AvailableMap = new HashMap<String, Choice>();

    private IWizard m_Wizard;
    private ICubeWrapper m_ICube;

    /**
     * Set on the first showing; AxisPage.performFinish checks it.
     */
    private boolean  m_Initialized;

    private static final Icon FIELD = EnsembleIcons.FIELD;
    private static final Icon HIERARCHY = EnsembleIcons.HIERARCHY;
}
