/*
 * Builds and runs a query-builder dialog with a tree of database objects on the left, a query view
 * on the right, and bottom tabs holding a transposed details grid and the generated SQL. One
 * QBModel is shared by the view, tree, details model and SQL view, and setModel pushes a
 * replacement model to all of them and resyncs the toolbar controls. Refresh re-extracts metadata
 * through the model's JDBC connector, using the show-views checkbox, then calls setModel. Closing,
 * OK and Cancel all save the splitter positions before disposing, and OK then hands the model and
 * SQL to the host.
 */
package com.alvator.qb.ui;

import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IUser;
import com.alvator.arch.ManagedDialog;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import com.alvator.i18n.I18NUtilJ;
import com.alvator.i18n.IUIFactory;
import com.alvator.icons.EnsembleIcons;
import com.alvator.qb.I18N;
import com.alvator.qb.QBAction;
import com.alvator.qb.model.QBModel;
import com.alvator.qb.model.QBTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TableUtil;
import com.alvator.ui.table.ElxTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import nucleus.Elixir;

public class QBFrame {
    IUIFactory m_Factory;
    IQBHost m_Host;

    // UI
    private JDialog m_Dialog;
    /**
     * Both splitters are read in savePreferences, so they must exist before any close path runs;
     * their positions persist under the QueryBuilder_VSplit and QueryBuilder_HSplit keys.
     */
    private JSplitPane m_VSplitter;
    private JSplitPane m_HSplitter;
    JCheckBox m_SelectDistinct;
    JComboBox m_DefaultSchema;
    /**
     * Created in getLeftPanel and enabled only when the model offers more than one schema.
     */
    JButton m_FilterSchema;   
    /**
     * Has two listeners: an item listener that toggles views in the tree, and an action listener
     * that writes the flag into the model; extract also reads it.
     */
    JCheckBox m_CBView;
    
    QBView m_View;
    QBModel m_Model;

    private JTable m_BottomTable;
    private BottomTableModel m_BottomTableModel;
    private BottomSQLView m_BottomSQLView;
    private LeftTree m_LeftTree;

    public QBFrame(JFrame parent, IQBHost host, QBModel model, boolean modal) {
        m_Factory = Elixir.get(IUIFactory.class);
        m_Host = host;
        m_Model = model;

        m_Dialog = new ManagedDialog("QueryBuilder", parent, getString("QB.ELIXIR-Query-Builder"), modal);
        m_Dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // canExit always returns true here, so closing the window always saves preferences
                // and disposes.
                if (canExit()) {
                    savePreferences();
                    dispose();
                }
            }

            // dispose nulls m_Dialog, so this second call after windowClosing does nothing.
            public void windowClosed(WindowEvent e) {
                dispose();
            }
        });

        // These four collaborators must be built before getTopPanel and getBottomPanel, whose
        // widgets and listeners reference them.
        m_View = new QBView(this);
        m_BottomTableModel = new BottomTableModel(model);
        m_BottomSQLView = new BottomSQLView(model);
        m_LeftTree = new LeftTree(this, model);

        Container container = m_Dialog.getContentPane();
        // Building the top panel creates m_FilterSchema and m_CBView; they are dereferenced at the
        // end of the constructor, so this call must come first.
        m_VSplitter = SwingFactory.newVerticalSplit(getTopPanel(), getBottomPanel());
        IUser user = Elixir.get(IUser.class);
        // Falls back to 260 pixels when the user has no saved split.
        m_VSplitter.setDividerLocation(user.getSplit("QueryBuilder_VSplit", 260));
        container.add(m_VSplitter);

        container.add(getButtonPanel(), BorderLayout.SOUTH);

        m_Dialog.setSize(new Dimension(700, 500));
        m_Dialog.setLocationRelativeTo(parent);
        // Disabling the default close action leaves closing entirely to the windowClosing handler
        // above.
        m_Dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // For example, a model with one schema gives 1 > 1 = false, so filtering is disabled.
        m_FilterSchema.setEnabled(getModel().getSchemas().length > 1);
        
        // setSelected fires only item events, and only when the state changes, so the tree updates
        // but the action listener does not write the flag back.
        m_CBView.setSelected(getModel().isSelectViewOnly());    
    }

    public QBModel getModel() {
        return m_Model;
    }

    /**
     * m_View must be switched first, because the checkbox and combo listeners fired by later steps
     * write through m_View.getModel() and so reach the new model.
     */
    public void setModel(QBModel model) {
        m_Model = model;
        m_View.setModel(model);
        m_BottomTableModel.setModel(model);
        m_BottomSQLView.setModel(model);
        m_LeftTree.setModel(model);
        m_SelectDistinct.setSelected(model.isSelectDistinct());
        
        String[] schemas = model.getSchemas();
        // The schema combo is filled only here, from the model's current schema array.
        m_DefaultSchema.setModel(new DefaultComboBoxModel(schemas));
        // setSelectedItem fires the combo's item listener, which stores the selection back into
        // the model as its default schema.
        m_DefaultSchema.setSelectedItem(getModel().getDefaultSchema());
        m_FilterSchema.setEnabled(schemas.length > 1);
        
        m_CBView.setSelected(getModel().isSelectViewOnly());
    }

    public JDialog getDialog() {
        return m_Dialog;
    }

    public boolean canExit() {
        return true;
    }

    public void error(String msg) {
        IErrorHandler h = Elixir.get(IErrorHandler.class);
        h.userError(msg);
    }

    public String getSQLString() {
        return m_BottomSQLView.getSQLString();
    }

    /**
     * Holds a filter string that starts out empty and is only read and written through this
     * accessor pair.
     */
    public String getFilter() {
    	return m_Filter;
    }
    
    public void setFilter(String filter) {
    	m_Filter = filter;
    }
    
    public boolean checkShowView() {
    	return m_CBView.isSelected();
    }
    
    
    protected JComponent getButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Without a host there are no OK or Cancel buttons, and the window's close button is the
        // only way out.
        if (m_Host != null) {
            JButton okButton = SwingFactory.newOkButton(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Order matters: the grid's editor is handled first, then preferences are
                    // saved while the splitters still exist, then the SQL is read before disposal,
                    // and the host is told last.
                    TableUtil.disposeEditor(m_BottomTable);
                    savePreferences();
                    String sql = getSQLString();
                    dispose();
                    m_Host.queryBuilt(m_Model, sql);
                }
            });

            JButton cancelButton = SwingFactory.newCancelButton(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    savePreferences();
                    dispose();
                    m_Host.queryCancelled();
                }
            });

            panel.add(okButton);
            panel.add(cancelButton);
        }

        I18N.QueryBuilderMap().injectComponents("QB.", panel);
        return panel;
    }

    protected JComponent getTopPanel() {
        m_HSplitter = SwingFactory.newHorizontalSplit(getLeftPanel(), getRightPanel());
        IUser user = Elixir.get(IUser.class);
        // Falls back to 200 pixels when no split is saved.
        m_HSplitter.setDividerLocation(user.getSplit("QueryBuilder_HSplit", 200));
        return m_HSplitter;
    }

    protected JComponent getBottomPanel() {
        final JTabbedPane ret = new JTabbedPane(JTabbedPane.BOTTOM);
        ret.add(getTablePane(), getString("QB.Details"));
        ret.add(getSQLPane(), getString("QB.SQL"));

        ret.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Index 1 is the SQL tab because it is added second; the grid's editor is handled
                // on the way there.
                if (ret.getSelectedIndex() == 1) {
                    TableUtil.disposeEditor(m_BottomTable);
                }
            }
        });
        return ret;
    }

    protected JComponent getLeftPanel() {
        JPanel ret = new JPanel(new BorderLayout());
        JToolBar tb = SwingFactory.newToolBar();

        // The button shows only its icon, so the label moves to the tooltip.
        JButton bt = SwingFactory.newButton("QB.Refresh", new ExtractAction());
        bt.setText("");
        bt.setIcon(EnsembleIcons.REFRESH);
        bt.setToolTipText(getString("QB.Refresh"));
        tb.add(bt);

        m_FilterSchema = SwingFactory.newButton("QB.Filter", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The tree refresh and tooltip rebuild run as soon as setVisible returns.
            	QBSchemaFilterDialog dialog = new QBSchemaFilterDialog(m_Model);
            	dialog.setLocationRelativeTo(m_Dialog);
            	dialog.setVisible(true);
            	m_LeftTree.refresh();
                updateToolTips();
            }
        });
        m_FilterSchema.setIcon(EnsembleIcons.FILTER); 
        tb.add(m_FilterSchema);
        // Runs during construction, so m_Model must already be assigned.
        updateToolTips();
        
        m_CBView = new JCheckBox(getString("QB.Show-Views"));
        m_CBView.setOpaque(false);
        // m_ItemListener is already set at this point because field initializers run before the
        // constructor body, even though the field is declared further down.
        m_CBView.addItemListener(m_ItemListener);      
        tb.add(m_CBView);
        m_CBView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	m_View.getModel().setSelectViewOnly(m_CBView.isSelected());
            }
        }); 
                
        ret.add(tb, BorderLayout.NORTH);

        JScrollPane scroller = new JScrollPane(m_LeftTree.getComponent());
        scroller.setBorder(null);
        ret.add(scroller, BorderLayout.CENTER);

        return ret;
    }
    
    /**
     * Rebuilds the filter button's tooltip from the model's selected schemas. With no selection it
     * shows just the label; with schemas A and B it shows the label followed by ": A, B". The flag
     * named first is false until one name has been written, and from then on a comma goes before
     * each name.
     */
    private void updateToolTips() {
    	ArrayList schemas = getModel().getSelectedSchemas();
        if(schemas.isEmpty()) {
            m_FilterSchema.setToolTipText(getString("QB.Filter"));
        	return;
        }
    
        StringBuilder sb = new StringBuilder(getString("QB.Filter")).append(": ");
        boolean first = false;
        Iterator i = schemas.iterator();
		while (i.hasNext()) {
			String s = (String) i.next();
			if(!first) {
				first=true;
			} else {
				sb.append(", ");
			}
			sb.append(s);
		}
		m_FilterSchema.setToolTipText(sb.toString());    
    }

    protected JComponent getRightPanel() {
        JPanel p = new JPanel(new BorderLayout());
        JToolBar tb = SwingFactory.newToolBar();

        m_SelectDistinct = new JCheckBox(getString("QB.Select-Distinct"));
        m_SelectDistinct.setOpaque(false);
        m_SelectDistinct.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                m_View.getModel().setSelectDistinct(m_SelectDistinct.isSelected());
            }
        });
        tb.add(m_SelectDistinct);

        tb.add(Box.createHorizontalStrut(10));
        tb.add(new JLabel(getString("QB.Default-Schema")));
        tb.add(Box.createHorizontalStrut(10));

        m_DefaultSchema = new JComboBox();
        Dimension d = m_DefaultSchema.getPreferredSize();
        // Only the width is fixed at 150, and the combo keeps its natural height.
        d.width = 150; // crude but effective - maybe get schema names and calc?
        m_DefaultSchema.setPreferredSize(d);
        tb.add(m_DefaultSchema);
        tb.add(Box.createHorizontalGlue());

        // Item events come for both the deselected and the selected item, but each call reads
        // getSelectedItem, so both calls store the current choice.
        m_DefaultSchema.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                m_View.getModel().setDefaultSchema((String) m_DefaultSchema.getSelectedItem());
            }
        });

        p.add(tb, BorderLayout.NORTH);

        JScrollPane scroller = new JScrollPane(m_View);
        scroller.setBorder(null);
        p.add(scroller, BorderLayout.CENTER);

        return p;
    }

    protected JComponent getTablePane() {
        m_BottomTable = new BottomTable();
        m_BottomTable.setModel(m_BottomTableModel);
        // With auto-resize off, columns keep their widths and the grid scrolls horizontally
        // instead.
        m_BottomTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane ret = new JScrollPane(m_BottomTable);
        // The row header supplies the label column for the transposed grid.
        ret.setRowHeaderView(new BottomTableRowHeader());
        return ret;
    }

    protected JComponent getSQLPane() {
        return new JScrollPane(m_BottomSQLView);
    }

    /**
     * Removes every table from the model, reloads metadata with the show-views flag, then
     * refreshes all parts through setModel. On any exception the removed tables stay removed,
     * setModel is skipped, and the error handler gets a connection-error message containing the
     * exception text.
     */
    public void extract() {
        try {
            QBModel model = getModel();
            JDBCConnector.Pool connector = model.getJDBCConnector();
            
            QBTable[] selectedTables = model.getTables();
            Map selections = new HashMap();
            for(int i = 0; i < selectedTables.length; i++) {
            	model.removeTable(selectedTables[i]);
            	selections.put(selectedTables[i].getIdentifier(), selectedTables[i]);	
            }
            
            boolean flag = checkShowView();
            model.getExtractor().load(connector, flag);                
            setModel(model);
            
        } catch (Exception e) {
            String msg = I18NUtilJ.getString(I18N.QueryBuilder(), "QB.ConnectionError", e.getMessage());
            IErrorHandler h = Elixir.get(IErrorHandler.class);
            h.error(msg, e);
        }
    }
    
    
    /**
     * Like extract, but after clearing the model's tables it re-adds every table in the model's
     * selected-table set before reloading, so that selection survives the refresh.
     */
    public void extractPreservingSelection() {
        try {
            QBModel model = getModel();
            JDBCConnector.Pool connector = model.getJDBCConnector();
            
            QBTable[] selectedTables = model.getTables();
            for(int i = 0; i < selectedTables.length; i++) {
            	model.removeTable(selectedTables[i]);	
            }
            
            Collection selections = model.getSelectedTableSet();
            Iterator i = selections.iterator();
            while (i.hasNext()) {
	            QBTable table = (QBTable)i.next();            	
            	model.addTable(table);	
            }
            
            boolean flag = checkShowView();
            model.getExtractor().load(connector, flag);                
            setModel(model);
            
        } catch (Exception e) {
            String msg = I18NUtilJ.getString(I18N.QueryBuilder(), "QB.ConnectionError", e.getMessage());
            IErrorHandler h = Elixir.get(IErrorHandler.class);
            h.error(msg, e);
        }
    }
    

    /**
     * Both splitters must be non-null; the constructor guarantees this once it has finished.
     */
    void savePreferences() {
        IUser user = Elixir.get(IUser.class);
        user.setSplit("QueryBuilder_HSplit", m_HSplitter.getDividerLocation());
        user.setSplit("QueryBuilder_VSplit", m_VSplitter.getDividerLocation());
    }

    /**
     * Safe to call repeatedly, because the null check and the reset make the second and later
     * calls do nothing.
     */
    void dispose() {
        if (m_Dialog != null) {
            m_Dialog.dispose();
            m_Dialog = null;
        }
    }

    public String getString(String key) {
        return I18N.QueryBuilder().getString(key);
    }

    /**
     * Keeps the tree's view visibility in step with the show-views checkbox on every item event.
     */
    class MyItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            m_LeftTree.showViews(m_CBView.isSelected());
        }
    }
    private ItemListener m_ItemListener = new MyItemListener();
    private String m_Filter = "";

    private class ExtractAction extends QBAction {

        public ExtractAction() {
            super("Refresh");
        }

        public void actionPerformed(ActionEvent e) {
            // Clearing the schema selection first means a refresh drops any schema filter, and the
            // tooltip rebuilt afterwards shows just the plain label.
            m_Model.clearSelectedSchemas();
            extract();
            updateToolTips();
        }

    }
    
    /**
     * Editors and renderers are chosen per row, not per column, because each grid row holds one
     * attribute across all query columns. Row 3 uses the sort combo, and row 5 uses an editable
     * aggregate combo that also accepts typed text.
     */
    private static class BottomTable extends ElxTable {

        private DefaultCellEditor m_SortEditor;
        private DefaultCellEditor m_AggregateEditor;
        private TableCellRenderer m_SortRenderer;

        private BottomTable() {
            try {
                Font font = UIManager.getFont("Table.font");

                JComboBox cb = new JComboBox(BottomTableModel.SORTS);
                // Sort values are shown through an I18N renderer both in the drop-down and,
                // through m_SortRenderer, in the cell itself.
                cb.setRenderer(new I18NCellRenderer(I18N.QueryBuilder()));
                cb.setFont(font);
                cb.setBorder(BorderFactory.createEmptyBorder());
                m_SortEditor = new DefaultCellEditor(cb);

                cb = new JComboBox(BottomTableModel.AGGREGATES);
                cb.setFont(font);
                cb.setBorder(BorderFactory.createEmptyBorder());
                cb.setEditable(true);
                ((JComponent) cb.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder());

                m_AggregateEditor = new DefaultCellEditor(cb);

                m_SortRenderer = new I18NCellRenderer(I18N.QueryBuilder());

            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }

        public TableCellEditor getCellEditor(int row, int col) {
            if (row == 3) {
                return m_SortEditor;
            } else if (row == 5) {
                return m_AggregateEditor;
            } else {
                return super.getCellEditor(row, col);
            }
        }

        public TableCellRenderer getCellRenderer(int row, int col) {
            if (row == 3) {
                return m_SortRenderer;
            } else {
                return super.getCellRenderer(row, col);
            }
        }

    }

    /**
     * A one-column table beside the grid that draws each label with the table-header renderer,
     * sized to fit the widest label.
     */
    private class BottomTableRowHeader extends ElxTable {
        public BottomTableRowHeader() {
            setDragEnabled(false);
            BottomTableRowHeaderModel model = new BottomTableRowHeaderModel();
            setModel(model);
            setPreferredScrollableViewportSize(new Dimension(model.getMaxStringWidth(), getHeight()));
        }

        public int getColumnCount() {
            return 1;
        }

        public TableCellRenderer getCellRenderer(int row, int column) {
            return getTableHeader().getDefaultRenderer();
        }
    }

    /**
     * Column 0 of BottomTableModel.ROWS_UI serves as the header title, and entries 1 onward become
     * the rows. For example, seven labels give six rows, and row 0 shows ROWS_UI[1].
     */
    public static class BottomTableRowHeaderModel extends AbstractTableModel {
        private String m_MaxString;

        public BottomTableRowHeaderModel() {
            // Requires ROWS_UI to be non-empty. The strict comparison keeps the first label when
            // several share the longest length.
            m_MaxString = BottomTableModel.ROWS_UI[0];

            for (String label : BottomTableModel.ROWS_UI) {
                int currentLength = m_MaxString.length();
                if (label.length() > currentLength) {
                    m_MaxString = label;
                }
            }
        }

        // table model interface
        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int columnIndex) {
            return BottomTableModel.ROWS_UI[0];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public int getRowCount() {
            return BottomTableModel.ROWS_UI.length - 1;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return BottomTableModel.ROWS_UI[rowIndex + 1];
        }

        public int getMaxStringWidth() {
            Font font = UIManager.getFont("Table.font");
            FontRenderContext frc = new FontRenderContext(null, false, false);
            // Pads the measured width by half; for example, a label 80 pixels wide gives a header
            // 120 pixels wide.
            return (int) (font.getStringBounds(m_MaxString, frc).getWidth() * 1.5);
        }
    }
}
