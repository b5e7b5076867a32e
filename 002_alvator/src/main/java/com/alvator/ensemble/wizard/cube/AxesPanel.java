/*
 * Panel for choosing which data fields and hierarchies become a cube's row and column dimensions.
 * The left list holds the available choices: the columns of the cube's data schema plus the
 * hierarchy names from the wizard's "Dimension" page, rebuilt each time the panel is shown. The
 * right side holds two Axis panels, rows and columns, whose lists take LevelChoice entries that
 * the user moves in and out, reorders and edits in a LevelDialog. The first showing seeds both
 * axes from the cube's stored rows and columns. getDimensions drops entries whose names are no
 * longer available before returning them.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IRenderable2;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.icons.EnsembleIcons;
import com.alvator.icons.StandardIcons;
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

public class AxesPanel extends JPanel {
    private IWizard m_Wizard;
    private ICubeWrapper m_ICube;

    private boolean m_Initialized;
    /**
     * Package-visible list of available choices; its model is replaced every time the panel is
     * shown.
     */
    JList m_Dimensions;

    public AxesPanel (IWizard wizard, ICubeWrapper iCube) {
        m_Wizard = wizard;
        m_ICube = iCube;

        m_Dimensions = SwingFactory.newList();
        m_Dimensions.setCellRenderer(new LCellRenderer());
        setLayout(new GridLayout(1, 2));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(m_Dimensions), BorderLayout.CENTER);
        add(panel);

        JPanel cp = new JPanel(new GridLayout(2, 1));
        // m_Rows and m_Columns come from field initializers, which run before this constructor
        // body, so they already exist here.
        cp.add(m_Columns);
        cp.add(m_Rows);
        add(cp);
        // For a read-only cube, Axis.setEnabled also clears the axis's m_Enabled flag, so later
        // updateButtons calls keep the up, down and dots buttons off.
        if(iCube.isReadOnly()) {
            m_Columns.setEnabled(false);
            m_Rows.setEnabled(false);
            m_Dimensions.setEnabled(false);
        }
    }
    
    public void setRowDimensions(SortNode[] dimensions)
    {
        for(int i = 0; i < dimensions.length; ++i) {
            Choice avail = m_AvailableMap.get(dimensions[i].getName());
            if(avail != null) {
                LevelChoice choice = new LevelChoice(dimensions[i], avail.getRenderableIcon());
                m_Rows.m_Model.addElement(choice);
            }
        }
    }

    public void setColumnDimensions(SortNode[] dimensions)
    {
        for(int i = 0; i < dimensions.length; ++i) {
            Choice avail = m_AvailableMap.get(dimensions[i].getName());
            if(avail != null) {
                LevelChoice choice = new LevelChoice(dimensions[i], avail.getRenderableIcon());
                m_Columns.m_Model.addElement(choice);
            }
        }
    }

    public void setVisible(boolean vis)
    {
        if(vis) {
            m_Dimensions.setModel(getDimensionModel());
            if(!m_Initialized) {
                setRowDimensions(m_ICube.getCubeRows());
                setColumnDimensions(m_ICube.getCubeColumns());
                m_Initialized = true;
            }
            updateButtons();
        }
        super.setVisible(vis);
    }
    
    public boolean isInitialized()
    { return m_Initialized; }

    protected int getRowCount () {
        return m_Rows.getCount();
    }

    protected int getColumnCount () {
        return m_Columns.getCount();
    }
    
    protected SortNode[] getRowDimensions () {
        return m_Rows.getDimensions();
    }
    
    protected SortNode[] getColumnDimensions () {
        return m_Columns.getDimensions();
    }
    
    protected ListModel getDimensionModel() {
        // Clears both collections, then adds schema columns with the field icon and hierarchies
        // with the hierarchy icon. The TreeSet orders entries by name, and because compareTo looks
        // only at names, a hierarchy named like a field is not added to the set while its map
        // entry replaces the field's. For example, columns "b", "a" and hierarchy "c" list as a,
        // b, c. With no schema, only hierarchies appear.
        DefaultListModel model = new DefaultListModel();
        this.m_AvailableDimensions.clear();
        this.m_AvailableMap.clear();
        DataSchema dataSchema = m_ICube.getDataSchema();
        if(dataSchema != null) {
            final int count = dataSchema.getColumnCount();
            for(int i = 0; i < count; ++i) {
                final String name = dataSchema.getColumnName(i);
                Choice fchoice = new Choice(name, FIELD);
                this.m_AvailableDimensions.add(fchoice);
                this.m_AvailableMap.put(name, fchoice);
            }
        }
        // Assumes the wizard's "Dimension" page is a HierarchyPage.
        String[] hierarchies = ((HierarchyPage)m_Wizard.getPage("Dimension")).getHierarchyNames();
        for(int i = 0; i < hierarchies.length; ++i) {
            Choice hchoice = new Choice(hierarchies[i], HIERARCHY);
            this.m_AvailableDimensions.add(hchoice);
            this.m_AvailableMap.put(hierarchies[i], hchoice);
        }
        for(Iterator it = this.m_AvailableDimensions.iterator(); it.hasNext(); ) {
            model.addElement(it.next());
        }
        return model;
    }

    protected void updateButtons () {
        // The container can be null when the wizard is not shown in one; then nothing is
        // refreshed.
        IWizardContainer container = m_Wizard.getContainer();
        if (container != null)
            container.updateButtons();
    }
    
    private Axis m_Rows    = new Axis(I18N.ENSEMBLE.getString(
        "AxesPanel.ROW_DIMENSIONS"));
    private Axis m_Columns = new Axis(I18N.ENSEMBLE.getString(
        "AxesPanel.COL_DIMENSIONS"));
    /**
     * Sorted by name through Choice.compareTo; the model is filled from it in that order.
     */
    Set<Choice> m_AvailableDimensions = new TreeSet<Choice>();
    private Map<String, Choice> m_AvailableMap = new HashMap<String, Choice>();
    
    /**
     * Inner class, so each axis reads the outer panel's available list, availability map and cube.
     */
    public class Axis extends JPanel {
        public Axis (String title) {
            setLayout(new BorderLayout());
            setBorder(new TitledBorder(new JLabel(title)));
            
            m_List.setCellRenderer(new LCellRenderer());
            m_List.setModel(m_Model);
            m_List.addListSelectionListener(new CodeBlock(this, "updateButtons"));

            Box box = Box.createVerticalBox();
            box.add(m_In);
            box.add(m_Out);
            add(box, BorderLayout.WEST);
            
            add(new JScrollPane(m_List));

            JPanel p1 = new JPanel(new GridLayout(3,1));
            p1.add(m_Up);  p1.add(m_Down);  p1.add(m_Dots);
            add(p1, BorderLayout.EAST);
            m_In.addActionListener( new CodeBlock(this, "in"));
            m_Out.addActionListener(new CodeBlock(this, "out"));
            m_Up.addActionListener( new CodeBlock(this, "up"));
            m_Down.addActionListener(new CodeBlock(this, "down"));
            m_Dots.addActionListener(new CodeBlock(this, "edit"));
            updateButtons();
        }
        
        public int getCount () {
            return m_Model.getSize();
        }

        public void updateAvailable() {
            // Collects stale entries first and removes them afterwards, because removing inside
            // the index loop would shift later elements past a size fixed at the start. An entry
            // is stale when its name is absent from the availability map built by the last
            // getDimensionModel.
            List<SortNode> removeList = new ArrayList<SortNode>();
            final int size = m_Model.getSize();
            for(int i = 0; i < size; ++i) {
                SortNode node = (SortNode)m_Model.elementAt(i);
                if(!m_AvailableMap.containsKey(node.getName()))
                    removeList.add(node);
            }
            for(Iterator it = removeList.iterator(); it.hasNext();)
                m_Model.removeElement(it.next());
        }

        public SortNode[] getDimensions () {
            // Prunes first, so the array omits dimensions whose field or hierarchy has vanished
            // since the axis was filled.
            updateAvailable();
            SortNode[] array = new SortNode[m_Model.getSize()];
            for (int i = 0;  i < array.length;  ++ i) {
                array[i] = (SortNode) m_Model.elementAt(i);
            }
            return array;
        }

        public void in () {
            // Appends a new LevelChoice for each selected available choice; the same choice may be
            // added again or to both axes. Only the last added entry stays selected.
            Object[] elements = m_Dimensions.getSelectedValues();
            for (int i = 0;  i < elements.length;  ++ i) {
                Choice choice = (Choice) elements[i];
                LevelChoice lc = new LevelChoice(choice);
                int idx = m_Model.size();
                m_Model.addElement(lc);
                m_List.setSelectedIndex(idx);
            }
            updateButtons();
        }

        public void out () {
            // Removes the selected entries by value.
            Object[] elements = m_List.getSelectedValues();
            for (int i = 0;  i < elements.length;  ++ i) {
                m_Model.removeElement(elements[i]);                
            }
            updateButtons();
        }

        public void up () {
            // Sorting lets the first index gate the move: a block touching the top stays put. In
            // ascending order each item drops into the slot just freed, e.g. selection 2,3 becomes
            // 1,2, and the decremented array reselects the moved items.
            int[] idxs = m_List.getSelectedIndices();
            if (idxs.length > 0) {
                Arrays.sort(idxs);
                if (idxs[0] > 0) {
                    Object o;
                    for (int i = 0;  i < idxs.length;  ++ i) {
                        o = m_Model.remove(    idxs[i]);
                        m_Model.add(--idxs[i], o);
                    }
                    m_List.setSelectedIndices(idxs);
                }
            }
        }
        
        public void down () {
            // Mirrors up but works from the highest index down, so each move lands in a slot
            // already processed; in a list of 5, selection 1,2 becomes 2,3. Nothing moves if the
            // last selected entry is already at the bottom.
            int[] idxs = m_List.getSelectedIndices();
            if (idxs.length > 0) {
                Arrays.sort(idxs);
                if (idxs[idxs.length-1] < m_Model.size()-1) {
                    Object o;
                    for (int i = idxs.length - 1;  i >= 0;  -- i) {
                        o = m_Model.remove(    idxs[i]);
                        m_Model.add(++idxs[i], o);
                    }
                    m_List.setSelectedIndices(idxs);
                }
            }            
        }
        
        public void edit () {
            // Only a single selection opens the modal dialog, with the cube's schema and the
            // chosen entry; the repaint after it returns redraws that entry.
            int[] ary = m_List.getSelectedIndices();
            if (ary.length == 1) {
                Object obj = m_Model.elementAt(ary[0]);
                ElixirFrame frame = 
                    Elixir.get(ElixirFrame.class);
                frame.showModal(
                    new LevelDialog(frame.getFrame(),
                            m_ICube.getDataSchema(), (LevelChoice)obj, m_ICube.isShowUITitles()));
                repaint();
            }
        }

        public void setEnabled (boolean enabled) {
            // The flag is kept so updateButtons can honour it on later selection changes.
            m_Enabled = enabled;
            m_In.setEnabled(enabled);
            m_Out.setEnabled(enabled);
            m_Up.setEnabled(enabled);
            m_Down.setEnabled(enabled);
            m_List.setEnabled(enabled);
        }
        
        public void updateButtons () {
            // Up and down need any selection. Dots also needs the entry not to be a hierarchy: a
            // single selected hierarchy disables it, while a field entry enables it.
            int[] idxs = m_List.getSelectedIndices();
            boolean active   = idxs.length > 0;
            boolean multiple = idxs.length > 1;
            boolean hier = false;
            if (active && !multiple) {
                LevelChoice choice = (LevelChoice)m_List.getSelectedValue();
                hier = choice.isHierarchy();
            }
            m_Up.setEnabled(   m_Enabled && active);
            m_Down.setEnabled( m_Enabled && active);
            m_Dots.setEnabled( m_Enabled && active  &&  !hier);            
        }

        private JButton button (Icon icon) {
            // Zero margins keep the icon buttons compact in the narrow side columns.
            JButton btn = new JButton(icon);
            btn.setMargin(new Insets(0, 0, 0, 0));
            return btn;
        }

        private boolean   m_Enabled = true;
        private JButton   m_In      = button(StandardIcons.RIGHT);
        private JButton   m_Out     = button(StandardIcons.LEFT);
        private JButton   m_Up      = button(StandardIcons.UP);
        private JButton   m_Down    = button(StandardIcons.DOWN);
        private JButton   m_Dots    = SwingFactory.newDotsButton();
        private JList     m_List    = SwingFactory.newList();
        DefaultListModel  m_Model   = new DefaultListModel();
    }
    
    class Choice implements IRenderable2, Comparable<Choice>
    {   
        public Choice(String name, Icon icon)
        {
            this.m_Name = name;
            this.m_Icon = icon;
        }
        public String getRenderableName() { return m_Name; }
        public Icon getRenderableIcon()   { return m_Icon; }
        public int compareTo(Choice other)
        { return this.m_Name.compareTo(other.m_Name); }
        
        private String m_Name;
        private Icon m_Icon;
    }
    
    private static final Icon FIELD = EnsembleIcons.FIELD;
    private static final Icon HIERARCHY = EnsembleIcons.HIERARCHY;
}
