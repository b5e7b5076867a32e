/*
 * Builds a wizard tab for a heat map chart's colour settings: two numeric bound fields, a choice
 * between a grey and a lookup paint scale, and, for the lookup scale, a default colour plus an
 * editable table of named value/colour items. init reads the chart's HeatMapXYType, hands a deep
 * copy of it to the lookup panel so table edits touch only that copy, and fills the fields. exited
 * writes the bounds, the paint-scale name, the default colour and the copy's item list back onto
 * the chart's own type. The lookup panel is visible only while the grey button is not selected,
 * and a document listener turns both bound fields red whenever they are empty, unparsable or out
 * of order.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.HeatMapLookupItem;
import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.NumberDocument;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class HeatMapXYConfigTab extends TabComponent {
    private JTextField m_LowerBound;
    private JTextField m_UpperBound;
    private JRadioButton m_GreyScale;
    private JRadioButton m_LookUpScale;

    private LookUpPanel m_LookUpPanel;

    /**
     * The chart's own type object, kept from init so that exited writes onto it rather than onto
     * the copy held by the lookup panel.
     */
    private HeatMapXYType m_HeatMapXYType;

    public HeatMapXYConfigTab() {
        setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
        setLayout(new BorderLayout());
        
        m_LookUpPanel = new LookUpPanel();
        add("Center", m_LookUpPanel);
        add("North", buildHeatMapConfig());
        
        // The radio buttons exist only after buildHeatMapConfig returns. setSelected fires no
        // ActionEvent, so the listener does not run here and the panel is hidden by hand on the
        // next line.
        m_GreyScale.setSelected(true);
        m_LookUpPanel.setVisible(false);
    }

    public void init(IChart chart) {
        m_HeatMapXYType = (HeatMapXYType) chart.getChartType();
        // Because the panel gets a deep copy, add, remove, move and cell edits in the table stay
        // off the chart until exited copies the item list back.
        m_LookUpPanel.setHeatMapType(m_HeatMapXYType.deepCopy());
        // getStringValue uses Double's string form, so a stored bound of 5 shows as "5.0".
        m_LowerBound.setText(getStringValue(m_HeatMapXYType.getLowerBound()));
        m_UpperBound.setText(getStringValue(m_HeatMapXYType.getUpperBound()));
        
        String paint = m_HeatMapXYType.getPaintScale();
        // Any other paint scale name, including null, selects the grey button.
        if ("lookup-paintscale".equals(paint)) {
            m_LookUpScale.setSelected(true);
        } else {
            m_GreyScale.setSelected(true);
        }
        // Needed because the setSelected calls above fire no action event, so the listener cannot
        // sync the panel's visibility.
        showLookup();
    }

    private String getStringValue(double value) {
        return "" + value;
    }
    
    public void updatePanels(IWizard wizard) {
        SwingUtil.setEnabled(this, !wizard.isReadOnly());
    }
    
    public void exited() {
        // commit any pending cell edit before reading the table
        JTable table = m_LookUpPanel.getTable();
        // Without this, a value still open in the cell editor would be left out of the item list
        // read at the end of this method.
        if (table.isEditing()) {
            TableCellEditor editor = table.getCellEditor();
            editor.stopCellEditing();
        }
        
        // Empty or unparsable text keeps the stored bound, so the settings below are still saved.
        // A lower bound above the upper bound is stored as entered, because the watcher only
        // recolours the fields.
        try {
            m_HeatMapXYType.setLowerBound(Double.parseDouble(m_LowerBound.getText()));
        } catch (NumberFormatException e) {
        }
        try {
            m_HeatMapXYType.setUpperBound(Double.parseDouble(m_UpperBound.getText()));
        } catch (NumberFormatException e) {
        }
        // The radio choice is saved as one of two fixed names; lookup-paintscale is the same
        // string init tests for.
        if (m_LookUpScale.isSelected()) {
            m_HeatMapXYType.setPaintScale("lookup-paintscale");
        } else {
            m_HeatMapXYType.setPaintScale("gray-paintscale");
        }
        
        // The default colour comes from the label text, which setHeatMapType or the colour dialog
        // set, not from the icon's Color.
        m_HeatMapXYType.setDefaultPaint(m_LookUpPanel.getColorString());
        m_HeatMapXYType.setHeatMapLookupItemList(m_LookUpPanel.getHeatMapLookupItemList());
    }
    
    private JPanel buildHeatMapConfig() {
        JLabel label = SwingFactory.newLabel("start-label");
        label.setText(Messages.getString("HeatMapXYConfigTab.start-label")); //$NON-NLS-1$
        
        JLabel rightLabel = SwingFactory.newLabel("end-label");
        rightLabel.setText(Messages.getString("HeatMapXYConfigTab.end-label")); //$NON-NLS-1$
           
        m_LowerBound = SwingFactory.newTextField("start", 15);     //$NON-NLS-1$
        m_UpperBound = SwingFactory.newTextField("end", 15);     //$NON-NLS-1$

        // The default documents are replaced here, so the watcher must be attached afterwards or
        // it would listen to the discarded documents.
        m_LowerBound.setDocument(new NumberDocument());
        m_UpperBound.setDocument(new NumberDocument());
        
        // The watcher reads the lower field's foreground in its constructor, so m_LowerBound must
        // already exist at this point.
        NumberFieldWatcher watcher = new NumberFieldWatcher();
        m_LowerBound.getDocument().addDocumentListener(watcher);
        m_UpperBound.getDocument().addDocumentListener(watcher);

        /*
         * +----------+  +-------+  +---------+  +-------+
         * | label    |  | field |  | label2  |  | field |
         * +----------+  +-------+  +---------+  +-------+
         */
        ArchLayout layout = new ArchLayout();
        JPanel panel = new JPanel(layout);
        panel.setName("heatmap-config"); //$NON-NLS-1$
        panel.add(label);
        panel.add(m_LowerBound);
        panel.add(m_UpperBound);
        panel.add(rightLabel);

        // ArchLayout refers to components by the names given through SwingFactory and setName, so
        // a renamed component must also be renamed in these calls.
        layout.stickTop("start-label"); //$NON-NLS-1$
        layout.stickTop("start"); //$NON-NLS-1$
        layout.stickTop("end-label"); //$NON-NLS-1$
        layout.stickTop("end"); //$NON-NLS-1$

        layout.stickRight("end"); //$NON-NLS-1$
        
        layout.stickLeft("start-label"); //$NON-NLS-1$
        layout.putRight("start", "start-label", 1); //$NON-NLS-1$ //$NON-NLS-2$
        layout.putRight("end-label", "start", 1); //$NON-NLS-1$ //$NON-NLS-2$
        layout.putRight("end", "end-label", 1); //$NON-NLS-1$ //$NON-NLS-2$
        
        layout.setHeight("start-label", "start"); //$NON-NLS-1$ //$NON-NLS-2$
        layout.setHeight("start", "end-label"); //$NON-NLS-1$ //$NON-NLS-2$
        layout.setHeight("end-label", "end"); //$NON-NLS-1$ //$NON-NLS-2$
        
        m_GreyScale = new JRadioButton(Messages.getString("HeatMapXYConfigTab.GREYPAINTSCALE"));
        m_GreyScale.setName("gray");
        m_LookUpScale = new JRadioButton(Messages.getString("HeatMapXYConfigTab.LOOKUPPAINTSCALE"));
        m_LookUpScale.setName("lookup");
        
        // The group makes the two buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(m_GreyScale);
        group.add(m_LookUpScale);
        
        // One listener serves both buttons; it reads the current selection rather than the event
        // source.
        PaintScaleSectionListener psl = new PaintScaleSectionListener();
        m_GreyScale.addActionListener(psl);
        m_LookUpScale.addActionListener(psl);
        
        panel.add(m_GreyScale);
        panel.add(m_LookUpScale);
        
        // The grey button goes below the lower field and the lookup button below the end label,
        // giving a second row under the bounds.
        layout.alignBelow("gray", "start", 2);      //$NON-NLS-1$ //$NON-NLS-2$
        layout.alignBelow("lookup", "end-label", 2);        //$NON-NLS-1$         //$NON-NLS-2$
        
        layout.setHeight("gray", "lookup"); //$NON-NLS-1$ //$NON-NLS-2$
        
        return panel;
    }

    public String getMessage() {
        return Messages.getString("HeatMapXYConfigTab.MESSAGE"); //$NON-NLS-1$ 
    }

    public String getName() {
        return Messages.getString("HeatMapXYConfigTab.TITLE"); //$NON-NLS-1$
    }

    public void performFinish() {
    }

    /**
     * Listens to both bound documents and, on every insert, remove or attribute change, recolours
     * both fields together so they always share one colour.
     */
    class NumberFieldWatcher implements DocumentListener {
        /**
         * The lower field's foreground when the watcher is built, restored whenever the input
         * becomes valid.
         */
        private Color m_Right;
        
        NumberFieldWatcher() {
            m_Right = m_LowerBound.getForeground();
        }

        public void changedUpdate(DocumentEvent e) {
            update();
        }
        public void insertUpdate(DocumentEvent e) {
            update();
        }
        public void removeUpdate(DocumentEvent e) {
            update();
        }
        
        // if needed, change color to show incorrect input.
        private void update() {
            String s = m_LowerBound.getText();
            String t = m_UpperBound.getText();
            // Either field empty counts as an error, even if the other holds a number.
            if (StringUtil.isEmpty(s) || StringUtil.isEmpty(t)) {
                error();
            } else {
                try {
                    double start = Double.parseDouble(s);
                    double end = Double.parseDouble(t);
                    // Equal bounds count as valid. Example: lower 10 and upper 5 both parse, but 5
                    // < 10, so both fields turn red.
                    if (end >= start) {
                        correct();
                    } else {
                        error();
                    }
                } catch (Exception ex) {
                    error();
                }
            }
        }
        private void error() {
            m_LowerBound.setForeground(Color.RED);
            m_UpperBound.setForeground(Color.RED);
        }
        private void correct() {
            m_LowerBound.setForeground(m_Right);
            m_UpperBound.setForeground(m_Right);
        }
    }
    
    class PaintScaleSectionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            showLookup();
        }
    }
    
    /**
     * Visibility follows the grey button alone: the panel shows whenever grey is not selected.
     */
    private void showLookup() {
        if (m_GreyScale.isSelected()) {
            m_LookUpPanel.setVisible(false);
        } else {
            m_LookUpPanel.setVisible(true);
        }
    }
    
    /**
     * A fixed 16 by 16 swatch: a black square with an inner square of the current colour, inset by
     * borderWidth on every side.
     */
    static class BoxIcon implements Icon {
        private Color m_Color = Color.WHITE;
        private int borderWidth;
        
        public void setColor(Color color) {
            m_Color = color;
        }
        
        BoxIcon(int borderWidth) {
            this.borderWidth = borderWidth;
        }
        
        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.black);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            
            g.setColor(m_Color);
            // With borderWidth 1 the colour fills 14 by 14 at x+1, y+1, leaving a one-pixel black
            // frame. A borderWidth of 8 or more gives a zero or negative size, so only black is
            // drawn.
            g.fillRect(x + borderWidth, y + borderWidth, getIconWidth() - 2 * borderWidth, getIconHeight() - 2
                    * borderWidth);
        }
    }
    
    /**
     * Holds the default colour picker and the lookup item table. The label text is the colour name
     * that gets saved; m_Color and the icon only mirror it for display and as the chooser's
     * starting colour.
     */
    public static class LookUpPanel extends JPanel {
        private BoxIcon m_ColorIcon;
        private Color m_Color;
        private JLabel m_ColorDefault;
        
        private LookupItemTable m_LookupItemTable;

        public LookUpPanel() {
            ArchLayout layout = new ArchLayout();
            setLayout(layout);

            m_LookupItemTable = new LookupItemTable(new LookupItemModel());
            JLabel lblDefault = new JLabel(Messages.getString("HeatMapXYConfigTab.DEFAULTCOLOR"));
            m_ColorDefault = new JLabel();
            
            m_ColorIcon = new BoxIcon(1);
            m_ColorDefault.setIcon(m_ColorIcon);
            JButton btnColor = new JButton("...");
            btnColor.addActionListener(new OpenColorDialog());

            add("table", m_LookupItemTable);
            add("lbl", lblDefault);
            add("lbl-color", m_ColorDefault);
            add("btn-color", btnColor);
            
            layout.stickLeft("lbl");
            layout.stickTop("lbl");
            layout.stickTop("lbl-color");
            layout.stickTop("btn-color");
            layout.putRight("lbl-color", "lbl", 5);
            layout.putRight("btn-color", "lbl-color", 5);
            layout.setHeight("btn-color", "lbl-color");

            // The table sits below the default colour row and stretches to the right and bottom
            // edges.
            layout.alignBelow("table", "lbl", 5);
            layout.stickRight("table");
            layout.stickBottom("table");
        }

        public JTable getTable() {
            return m_LookupItemTable.getTable();
        }
        
        public void setHeatMapType(HeatMapXYType heatMapType) {
            m_LookupItemTable.setHeatMapType(heatMapType);
            // Resolves the stored paint name to a Color for the swatch, passing "white" as the
            // second argument to StandardColor.lookup. The label keeps the raw name.
            m_Color = StandardColor.lookup(heatMapType.getDefaultPaint(), "white");
            m_ColorIcon.setColor(m_Color);
            m_ColorDefault.setText(heatMapType.getDefaultPaint());
        }
        
        public String getColorString() {
            return m_ColorDefault.getText();
        }
        
        public List<HeatMapLookupItem> getHeatMapLookupItemList() {
            return m_LookupItemTable.getHeatMapLookupItemList();
        }
        
        class OpenColorDialog implements ActionListener {
            public void actionPerformed(ActionEvent e) {
               // The modal chooser is opened from a later event-queue task rather than directly
               // inside the button's handler.
               SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        String title = Messages.getString("HeatMapXYConfigTab.COLOR_DIALOG"); //$NON-NLS-1$
                        Color color = JColorChooser.showDialog(m_ColorDefault, title, m_Color);
                        // A cancelled dialog returns null and leaves the colour, label and icon
                        // unchanged.
                        if (color != null) {
                            m_ColorDefault.setText(StandardColor.getColorName(color));
                            m_Color = color;
                            m_ColorIcon.setColor(m_Color);
                            // The icon has no repaint trigger of its own, so the label is
                            // repainted to show the new swatch.
                            m_ColorDefault.repaint();
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Edits the working copy's lookup items. Button commands add, remove, copy, paste and reorder
     * entries directly in the HeatMapXYType list, then fire a full data change so the model
     * re-reads the row count and cells.
     */
    protected static class LookupItemTable extends OrderedEditableTable {
        private HeatMapLookupItem m_Copy;
        private HeatMapXYType m_HeatMapXYType;
        private LookupItemModel m_LookupModel;

        public LookupItemTable(LookupItemModel model) {
            super(model, false, false);
            setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            
            // Column 2 (colour) gets separate ColorSelector instances as renderer and editor.
            // Column 1 (value) is edited in a borderless text field limited by NumberDocument.
            TableColumn col = getTable().getColumnModel().getColumn(2);
            col.setCellRenderer(new ColorSelector());
            col.setCellEditor(new ColorSelector());
            
            col = getTable().getColumnModel().getColumn(1);
            JTextField f = new JTextField();
            f.setBorder(BorderFactory.createEmptyBorder());
            f.setDocument(new NumberDocument());
            col.setCellEditor(new DefaultCellEditor(f));
            
            m_LookupModel = model;
        }
        
        public void setHeatMapType(HeatMapXYType heatMapType) {
            m_HeatMapXYType = heatMapType;
            m_LookupModel.setHeatMapType(heatMapType);
        }
        
        public void actionPerformed(ActionEvent e) {
            String action = e.getActionCommand();
            if ("plus".equals(action)) {
                addLookUpItem();
            } else if ("minus".equals(action)) {
                removeLookUpItem();
            } else if ("copy".equals(action)) {
                copy();
            } else if ("paste".equals(action)) {
                paste();
            } else if ("up".equals(action)) {
                moveUp();
            } else if ("down".equals(action)) {
                moveDown();
            }
        }
        
        private void addLookUpItem() {
            // New rows are appended at the end with an empty name, white paint and value 0.
            HeatMapLookupItem item = new HeatMapLookupItem();
            item.setName("");
            item.setPaint("white");
            item.setValue(0D);
            m_HeatMapXYType.addHeatMapLookupItem(item);
            m_LookupModel.fireTableDataChanged();
        }
        
        private void removeLookUpItem() {
            int index = getSelectedRow();
            m_HeatMapXYType.getHeatMapLookupItemList().remove(index);
            m_LookupModel.fireTableDataChanged();
        }
        
        private void copy() {
            int index = getSelectedRow();
            // Keeps a reference, not a copy, so edits made to that row before pasting show up in
            // what is pasted. Because paste deep-copies each time, one copied item can be pasted
            // several times as independent rows.
            m_Copy = m_HeatMapXYType.getHeatMapLookupItem(index);
            m_LookupModel.fireTableDataChanged();
        }
        
        private void paste() {
            if (m_Copy != null) {
                m_HeatMapXYType.addHeatMapLookupItem(m_Copy.deepCopy());
                m_LookupModel.fireTableDataChanged();
            }
        }
        
        public void moveUp() {
            int row = getSelectedRow();
            HeatMapLookupItem item = m_HeatMapXYType.getHeatMapLookupItemList().remove(row);
            // Removes the item, then re-inserts it one index earlier: selecting row 2 moves the
            // item to index 1, and the item previously at 1 shifts to 2.
            m_HeatMapXYType.addHeatMapLookupItem(--row, item);
            m_LookupModel.fireTableDataChanged();
            // fireTableDataChanged clears the JTable selection, so selecting the row again keeps
            // the highlight on the moved item.
            select(row);
        }

        /***
         * Moves the selected row down by one row.
         */
        public void moveDown() {
            int row = getSelectedRow();
            HeatMapLookupItem item = m_HeatMapXYType.getHeatMapLookupItemList().remove(row);
            // Re-inserts the item one index later: row 1 moves to index 2.
            m_HeatMapXYType.addHeatMapLookupItem(++row, item);
            JTable table = getTable();
            table.setRowSelectionInterval(row, row);
            m_LookupModel.fireTableDataChanged();
            select(row);
        }
        
        /**
         * Returns the list held by the working copy, which exited stores on the chart's type.
         */
        public List<HeatMapLookupItem> getHeatMapLookupItemList() {
            return m_HeatMapXYType.getHeatMapLookupItemList();
        }
    }
    
    /**
     * Table model over the working copy's items, one row per item with name, value and colour
     * columns. It keeps no rows of its own and reads or writes the item objects on every call.
     */
    protected static class LookupItemModel extends ElxTableModel {
        private static String[] COLUMNS = {
            "HeatMapXYConfigTab.NAME",
            "HeatMapXYConfigTab.VALUE",
            "HeatMapXYConfigTab.COLOR"
        };

        private HeatMapXYType m_HeatMapXYType;

        public LookupItemModel() {
            super(Messages.RESOURCE_BUNDLE, COLUMNS);
        }
        
        public void setHeatMapType(HeatMapXYType heatMapType) {
            m_HeatMapXYType = heatMapType;
        }
        
        @Override
        public int getRowCount() {
            // Before setHeatMapType is called, the table shows no rows instead of failing on a
            // null type.
            if (m_HeatMapXYType == null) {
                return 0;
            }
            return m_HeatMapXYType.getHeatMapLookupItemCount();
        }
        
        public Class getColumClass(int i) {
            if (i == 1) {
                return Double.class;
            }
            return String.class;
        }
        
        @Override
        public Object getValueAt(int row, int col) {
            // Columns 0, 1 and 2 map to name, value and paint; any other index yields null.
            if (col == 0) {
                return m_HeatMapXYType.getHeatMapLookupItem(row).getName();
            } else if (col == 1) {
                return m_HeatMapXYType.getHeatMapLookupItem(row).getValue();
            } else if (col == 2) {
                return m_HeatMapXYType.getHeatMapLookupItem(row).getPaint();
            }
            
            return null;
        }
        
        @Override
        public void setValueAt(Object value, int row, int col) {
            if (col == 0) {
                m_HeatMapXYType.getHeatMapLookupItem(row).setName((String) value);
            } else if (col == 1) {
                // The editor supplies text, so the value is parsed here. Empty text, text that
                // Double rejects, or a non-String value all store 0. Example: "2.5" stores 2.5 and
                // "" stores 0.0.
                Double v = null;
                try {
                    v = Double.valueOf((String)value);
                } catch(Exception e) {
                    v = 0D;
                }
                m_HeatMapXYType.getHeatMapLookupItem(row).setValue(v);
            } else if (col == 2) {
                m_HeatMapXYType.getHeatMapLookupItem(row).setPaint((String) value);
            }
        }
        
        @Override
        public boolean isCellEditable(int row, int col) {
            // Every cell in all three columns is editable.
            return true;
        }
    }
    
}
