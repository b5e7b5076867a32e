/*
 * Edits the report's ordered sequence steps (SectionInvocation objects) in a four-column table
 * showing report name, section name, data source name and an enabled flag. Commands from the
 * OrderedEditableTable toolbar arrive in actionPerformed and change the step list through
 * RawReport or DerivedTableModel, marking the report dirty. The three name columns use renderers
 * that paint a name red when it does not resolve: the report name against the repository, and the
 * section and data source names against the report that row points to, which getReport loads.
 * Edits in the enabled column reach propertyChange.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.arch.ElixirFrame;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.erd.util.DerivedTableModel;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import nucleus.Elixir;

@SuppressWarnings("unchecked")
public class SectionInvocationPanel extends JPanel implements ActionListener, PropertyChangeListener {

    /**
     * The edited report. Rows with an empty report name refer to it.
     */
    RawReport m_Report;
    DerivedTableModel m_Model;
    OrderedEditableTable m_Table;
    /**
     * Used to resolve the report names of rows, both in getReport and in ReportNameRenderer.
     */
    Repository m_Repository;    
    
    public SectionInvocationPanel(RawReport report) {
        m_Report = report;
        m_Repository = Elixir.get(Repository.class);

        setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("SectionInvocationPanel.render-seq.text"))));
        setLayout(new BorderLayout());
        
        DerivedTableModel.Column[] columns = new DerivedTableModel.Column[4];
        columns[0] = new DerivedTableModel.Column(name("SectionInvocation.ReportName"));
        columns[1] = new DerivedTableModel.Column(name("SectionInvocation.SectionName"));
        columns[2] = new DerivedTableModel.Column(name("SectionInvocation.DataSourceName"));
        // The enabled column is a NotifierColumn with this panel as its listener, so toggling it
        // calls propertyChange.
        columns[3] = new DerivedTableModel.NotifierColumn(name("SectionInvocation.Enabled"), 0, this);
        
        m_Model = new DerivedTableModel(m_Report, m_Report.getSequenceStepList(), "RawReport.SequenceStep", columns);
        m_Table = new OrderedEditableTable(m_Model, true);
        m_Table.setSingleSelectionMode();
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        
        m_Table.setColumnRenderer(0, new ReportNameRenderer());
        m_Table.setColumnRenderer(1, new SectionNameRenderer());
        m_Table.setColumnRenderer(2, new DataSourceNameRenderer());
        
        TableColumn column = m_Table.getTable().getColumnModel().getColumn(3);
        // The width fits the translated "enabled" label plus 40 pixels. Making it the maximum
        // width as well keeps the column from widening when the table is resized.
        int width = new JLabel(I18N.ERD.getString("UI.enabled")).getPreferredSize().width + 40;
        column.setPreferredWidth(width);
        column.setMaxWidth(width);
        
        m_Table.addActionListener(this);
        add(m_Table);
    }

    /**
     * JPanel.setEnabled does not reach child components, so SwingUtil applies the same state to
     * the table and its controls.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        SwingUtil.setEnabled(this, enable);
    }
    
    // -----------------------------------------------------------------------------------------
    // Implementation of PropertyChangeListener
    // -----------------------------------------------------------------------------------------
    public void propertyChange(PropertyChangeEvent e) {
        // Only marks the report dirty; nothing else changes here.
        m_Report.setDirty(true);
    }
    // -----------------------------------------------------------------------------------------
    // Implementation of ActionListener
    // -----------------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("plus".equals(command)) {
            // A new step starts enabled and is added only if the wizard finishes, so a cancelled
            // wizard leaves the report untouched. Steps are appended, which is why selecting count
            // - 1 highlights the new row.
            SectionInvocation ss = new SectionInvocation();
            ss.setEnabled(true);
            SectionInvocationWizard wizard = new SectionInvocationWizard(m_Report, ss);
            Elixir.get(ElixirFrame.class).showWizard(wizard);
            if (wizard.isFinished()) {
                m_Report.addSequenceStep(ss);
                int count = m_Report.getSequenceStepCount();
                m_Table.select(count - 1);
                m_Report.setDirty(true);
            }
        } else if ("edit".equals(command)) {
            int index = m_Table.getSelectedRow();
            if (index >= 0) {
                SectionInvocation ss = m_Report.getSequenceStep(index);
                // The wizard works on the selected step object itself; nothing is added to or
                // removed from the list here.
                SectionInvocationWizard wizard = new SectionInvocationWizard(m_Report, ss);
                Elixir.get(ElixirFrame.class).showWizard(wizard);
            }
        } else if ("minus".equals(command)) {
            int index = m_Table.getSelectedRow();
            SectionInvocation ss = m_Report.getSequenceStep(index);
            m_Report.removeSequenceStep(ss);
            m_Report.setDirty(true);
        } else if ("copy".equals(command)) {
            int index = m_Table.getSelectedRow();
            SectionInvocation ss = m_Report.getSequenceStep(index);
            // A fresh Holder replaces whatever the clipboard held before, with this single step as
            // its content.
            Holder holder = new Holder();
            holder.addContent(ss);
            ClipboardUtil.setHolder(holder);
        } else if ("paste".equals(command)) {
            Holder holder = ClipboardUtil.getHolder();
            // Every SectionInvocation in the holder is appended to the end of the sequence, and
            // other content types are skipped.
            Iterator iter = holder.getContentIterator();
            while (iter.hasNext()) {
                Object object = iter.next();
                if (object instanceof SectionInvocation) {
                    m_Report.addSequenceStep((SectionInvocation) object);
                    m_Report.setDirty(true);
                }
            }
        } else if ("up".equals(command)) {
            int i = m_Table.getSelectedRow();
            // moveUp returns the row's new index, so the selection follows the moved step;
            // moveDown below does the same.
            int next = m_Model.moveUp(i);
            m_Table.select(next);
            m_Report.setDirty(true);
        } else if ("down".equals(command)) {
            int i = m_Table.getSelectedRow();
            int next = m_Model.moveDown(i);
            m_Table.select(next);
            m_Report.setDirty(true);
        }
    }
    
    private Name name(String key) {
        return I18N.getName(key);
    }    
    
    /**
     * An empty report name means the row targets the edited report itself. Otherwise the named
     * file is read and parsed from RML again on every call, and a missing file or an IOException
     * both give null.
     */
    protected RawReport getReport(int row) {
        String name = (String) m_Model.getValueAt(row, 0);
        if (StringUtil.isEmpty(name)) {
            return m_Report;
        }
        FileObject fo = m_Repository.getFileJ(name);
        if (fo == null) {
            return null;
        }
        try {
            return ReportLoader.readRML(fo);
        } catch (IOException ex) {
            return null;
        }
    }
    
// -----------------------------------------------------------------------------------------
    private static Color DEFAULT_COLOR = UIManager.getColor("Table.foreground");
    
    /**
     * Paints valid values in the table foreground color, which is read once when the class loads,
     * and invalid ones in red; subclasses supply only isValid.
     */
    private abstract class AbstractTCR extends DefaultTableCellRenderer {
    
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col) {
            Component comp =super.getTableCellRendererComponent(table, value, selected, focus, row, col);
            // The renderer component is reused for every cell, so both branches must set a color.
            // Without that, red would carry over into later valid cells.
            comp.setForeground(isValid(value, row) ? DEFAULT_COLOR : Color.RED);
            return comp;
        }
        
        abstract protected boolean isValid(Object value, int row);
    }
    
    /**
     * A report name is valid when empty, meaning the main report, or when the repository finds the
     * file.
     */
    private class ReportNameRenderer extends AbstractTCR {
        
        @Override
        protected boolean isValid(Object value, int row) {
            String name = (String) value;
            if (StringUtil.isEmpty(name)) {
                return true;    // means main report
            }
            FileObject fo = m_Repository.getFileJ(name);
            return fo != null;
        }
    }

    private class SectionNameRenderer extends AbstractTCR {
        
        @Override
        protected boolean isValid(Object value, int row) {
            // An empty section name is accepted. Otherwise the row's report must load and must
            // contain the section, and an unloadable report counts as invalid.
            String name = (String) value;
            if (StringUtil.isEmpty(name)) {
                return true;
            }
            RawReport report = getReport(row);
            if (report == null) {
                return false;
            }
            Section section = report.getSection(name);
            return section != null;
        }
    }

    private class DataSourceNameRenderer extends AbstractTCR {
        
        @Override
        protected boolean isValid(Object value, int row) {
            // Falls back to the main report. For example, if a row targets sub-report "x", which
            // lacks "Orders", while the main report has it, "Orders" is still valid. When the
            // row's report cannot be loaded, only the main report is checked.
            String name = (String) value;
            if (StringUtil.isEmpty(name)) {
                return true;
            }
            RawReport report = getReport(row);
            if (report == null || report == m_Report) {
                DataSource ds = m_Report.getDataSource(name);
                return ds != null;
            }
            DataSource ds = report.getDataSource(name);
            if (ds != null) {
                return true;
            }
            ds = m_Report.getDataSource(name);
            return ds != null;
        }
    }
    
}
