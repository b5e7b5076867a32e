/*
 * Tab that edits a MeterType's MeterUi: overall range, unit, background, value and needle colors,
 * and a list of intervals. entered() copies the model into the fields once, and keeps shallow
 * copies of the intervals in m_Intervals. The table shows that list through IntervalModel. Its
 * plus, edit and minus actions add entries, change them through MeterIntervalDialog, or remove
 * them. exited() writes the fields back and replaces the MeterUi's intervals with the list.
 * Because the list holds copies, interval edits reach the chart only through exited().
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.MeterInterval;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.MeterUi;
import com.alvator.ui.ColorViewPanel;
import com.alvator.ui.EditableTable;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import nucleus.Elixir;

class MeterTab extends TabComponent implements ActionListener {
    private static final String MIN_LABEL = "min-label";
    private static final String MAX_LABEL = "max-label";
    private static final String UNITS_LABEL = "units-label";
    private static final String BG_LABEL = "bg-label";
    private static final String VAL_LABEL = "val-label";
    private static final String NEEDLE_LABEL = "needle-label";
    private static final String MIN = "min";
    private static final String MAX = "max";
    private static final String BG = "bg";
    private static final String VAL = "val";
    private static final String NEEDLE = "needle";
    private static final String UNITS = "units";
    private static final String TABLE = "table";
    /**
     * The chart is read again through the page on every entered and exited call, because
     * MeterPage.ensureChartType can swap in a new chart type.
     */
    private MeterPage m_Page;
    public MeterTab(MeterPage page) {
        m_Page = page;        
     
        // layout
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                
        ArchLayout layout = new ArchLayout();
        setLayout(layout);
        
        // list
        m_Intervals = new ArrayList<MeterInterval>();
        // The list is created before the model because IntervalModel reads it for its row count
        // and cell values.
        m_Model = new IntervalModel();
        // actionPerformed handles the "plus", "edit" and "minus" commands coming from this table.
        m_Table = new EditableTable(m_Model,true,false);
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_Table.addActionListener(this);
        
        // Both range fields get the min field's preferred height with a width of 80.
        Dimension d = m_Min.getPreferredSize();
        d.width = 80;
        m_Min.setPreferredSize(d);
        m_Max.setPreferredSize(d);
        
        add(MIN_LABEL, new JLabel(Messages.getString("MeterTab.MINIMUM"))); //$NON-NLS-1$
        add(MAX_LABEL, new JLabel(Messages.getString("MeterTab.MAXIMUM"))); //$NON-NLS-1$
        add(UNITS_LABEL, new JLabel(Messages.getString("MeterTab.UNITS"))); //$NON-NLS-1$
        add(BG_LABEL, new JLabel(Messages.getString("MeterTab.BACKGROUND"))); //$NON-NLS-1$
        add(VAL_LABEL, new JLabel(Messages.getString("MeterTab.VALUE"))); //$NON-NLS-1$
        add(NEEDLE_LABEL, new JLabel(Messages.getString("MeterTab.NEEDLE"))); //$NON-NLS-1$
        
        add(MIN,m_Min);
        add(MAX,m_Max);
        add(UNITS, m_Units);
        add(BG, m_Paint);
        add(VAL, m_ValuePaint);
        add(NEEDLE, m_NeedlePaint);
        add(TABLE, m_Table);
        
        layout.vCenter(MIN_LABEL,MIN);
        layout.vCenter(MAX_LABEL,MAX);
        layout.vCenter(BG_LABEL,BG);
        layout.vCenter(VAL_LABEL,VAL);
        layout.vCenter(NEEDLE_LABEL,NEEDLE);
        layout.vCenter(UNITS_LABEL, UNITS);
        layout.stickLeft(MIN_LABEL);
        layout.stickLeft(BG_LABEL);
        layout.stickLeft(VAL_LABEL);
        layout.stickLeft(NEEDLE_LABEL);
        
        layout.stickTop(MIN);
        layout.stickTop(MAX);
        layout.stickTop(UNITS);
        // The min field goes 10 pixels right of the four left-hand labels. The three color panels
        // are aligned below it, so they line up in the same column.
        layout.putRight(MIN,MIN_LABEL + "," + BG_LABEL + "," + VAL_LABEL +","
                + NEEDLE_LABEL,10);
        // The top row reads, left to right: min label, min, max label, max, units label, units,
        // with a 10 pixel gap between each.
        layout.putRight(MAX_LABEL, MIN,10);
        layout.putRight(MAX, MAX_LABEL,10);
        layout.putRight(UNITS_LABEL, MAX,10);
        layout.putRight(UNITS, UNITS_LABEL,10);
        
        // The color panels are stacked 3 pixels apart under the min field and stretched to the
        // right edge.
        layout.alignBelow(BG,MIN,3);
        layout.alignBelow(VAL,BG,3);
        layout.alignBelow(NEEDLE,VAL,3);
        layout.stickRight(BG);
        layout.stickRight(VAL);
        layout.stickRight(NEEDLE);
        layout.stickRight(UNITS);
        // The table takes the space left below the needle color, out to the left, right and bottom
        // edges.
        layout.putBelow(TABLE,NEEDLE,5);
        layout.stickLeft(TABLE);
        layout.stickRight(TABLE);
        layout.stickBottom(TABLE);
    }
        
    public void setEnabled(boolean enable){
        super.setEnabled(enable);
        SwingUtil.setEnabled(this,enable);
    }

    public void entered() {
        // Only the first entry loads the model. Later entries keep the user's edits in the fields
        // and the list.
        if (!m_Initialized){
            MeterType type = (MeterType)m_Page.getChart().getChartType();
            MeterUi ui = type.getMeterUi();
            
            // The bounds are formatted with the default-locale NumberFormat, and exited() parses
            // them with the same instance. In a locale that uses a decimal comma, for example, the
            // text round-trips.
            m_Min.setText(m_Format.format(ui.getRangeMin()));
            m_Max.setText(m_Format.format(ui.getRangeMax()));
            m_Units.setText(ui.getUnit());
            // The model stores colors as names. lookup turns a name into a color here, and
            // getColorName turns it back in exited().
            m_Paint.setColor(StandardColor.lookup(ui.getPlotBackground()));
            m_ValuePaint.setColor(StandardColor.lookup(ui.getValueColor()));
            m_NeedlePaint.setColor(StandardColor.lookup(ui.getNeedleColor()));
            int count = ui.getIntervalCount();
            // If copying fails partway, the intervals copied so far stay in the list, the rest are
            // skipped, and the error is logged.
            try {
                for(int i=0;i<count;i++){
                    MeterInterval mi = ui.getInterval(i);
                    // Working on copies means dialog edits do not touch the chart's intervals
                    // until exited() replaces them.
                    m_Intervals.add(mi.shallowCopy());
                }
            } catch (Exception x){
                m_Log.error(Messages.getString("MeterTab.ERROR1") + x,x); //$NON-NLS-1$
            }
            m_Model.fireTableDataChanged();
            
            m_Initialized = true;
        }
    }

    public void exited() {
        // If the tab was never entered, its fields are still empty, and returning here keeps them
        // from overwriting the model.
        if (!m_Initialized) return;
        
        MeterType type = (MeterType)m_Page.getChart().getChartType();
        MeterUi ui = type.getMeterUi();

        // key names the value being parsed so the error says which one failed. If the min fails,
        // the max is not parsed and keeps its old model value.
        String key = null; 
        try {
            key = Messages.getString("MeterTab.OVERALL_MIN"); //$NON-NLS-1$
            ui.setRangeMin(m_Format.parse(m_Min.getText()).doubleValue());
            
            key = Messages.getString("MeterTab.OVERALL_MAX"); //$NON-NLS-1$
            ui.setRangeMax(m_Format.parse(m_Max.getText()).doubleValue());
        } catch (ParseException x){
            ElixirJ.error(Messages.getString("MeterTab.ERROR2") //$NON-NLS-1$
                    + key);            
        }
        // Unit, colors and intervals are written whether or not the range parsed.
        ui.setUnit(m_Units.getText());
        ui.setPlotBackground(StandardColor.getColorName(m_Paint.getColor()));
        ui.setValueColor(StandardColor.getColorName(m_ValuePaint.getColor()));
        ui.setNeedleColor(StandardColor.getColorName(m_NeedlePaint.getColor()));
        // Intervals are replaced wholesale, so the list order becomes the model order.
        ui.removeAllIntervals();
        ui.addAllIntervals(m_Intervals);
        
    } 

    public void updatePanels(IWizard wizard){
        // A read-only wizard disables every input on this tab.
        boolean enable = !wizard.isReadOnly();
        m_Min.setEnabled(enable);
        m_Max.setEnabled(enable);
        m_Paint.setEnabled(enable);
        m_ValuePaint.setEnabled(enable);
        m_NeedlePaint.setEnabled(enable);
        m_Table.setEnabled(enable);
        m_Units.setEnabled(enable);
    }
    
    public String getName() {
        return Messages.getString("MeterTab.METER"); //$NON-NLS-1$
    }

    public String getMessage() {
        return Messages.getString("MeterTab.MESSAGE"); //$NON-NLS-1$
    }
    
    /*---------------------------------------------------------*/
    /* ActionListener methods                                  */
    /*---------------------------------------------------------*/
    /**
     * method that handles the specific action events
     */
    public void actionPerformed(ActionEvent e) {                
        String cmd = e.getActionCommand();
                
        if("plus".equals(cmd)){
            // The owner frame is looked up by class to parent the modal dialog.
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            // The new interval is added only after OK, so Cancel simply discards it. Its index is
            // the old list size, so with 3 rows the new one becomes row 3.
            MeterInterval mi = new MeterInterval();
            MeterIntervalDialog dialog = new MeterIntervalDialog(frame.getFrame(),mi);
            frame.showModal(dialog);
            
            if (dialog.isFinished()){
                int index = m_Intervals.size();
                m_Intervals.add(mi);
                m_Model.fireTableRowsInserted(index,index);
            }
        } else if("edit".equals(cmd)){
            // The dialog edits the list entry in place, so after OK only a row-updated event is
            // needed.
            int index = m_Table.getSelectedRow();
            
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            MeterInterval mi = m_Intervals.get(index);
            MeterIntervalDialog dialog = new MeterIntervalDialog(frame.getFrame(),mi);
            frame.showModal(dialog);
            
            if (dialog.isFinished()){
                m_Model.fireTableRowsUpdated(index,index);
            }            
        } else if("minus".equals(cmd)){
            // The selected objects are gathered before any removal, because removing by index
            // would shift later rows. With rows 1 and 3 selected, removing row 1 first would move
            // the old row 3 to index 2.
            int indices[] = m_Table.getSelectedRows();
            List<MeterInterval> remove = new ArrayList<MeterInterval>();
            for (int i = 0; i < indices.length; i ++){
                remove.add(m_Intervals.get(indices[i]));
            }
            m_Intervals.removeAll(remove);
            m_Model.fireTableDataChanged();
        }
    }
    
    /**
     * Nothing happens on finish. Settings reach the model through exited().
     */
    public void performFinish() {
    }
    
    //--------------------------------------------------------------------------
    //  Inner Classes
    //--------------------------------------------------------------------------
    private class IntervalModel extends ElxTableModel {
        /**
         * The three COLUMNS keys are passed as the column names and match cases 0 to 2 in
         * getValueAt.
         */
        public IntervalModel(){
            super(Messages.RESOURCE_BUNDLE,COLUMNS);
        }
        
        public int getRowCount(){
            return m_Intervals.size();
        }
        
        /**
         * Column 0 is the name, 1 the min and 2 the max. Any other column yields null.
         */
        public Object getValueAt(int row, int col){
            Object value = null;
            MeterInterval mi = m_Intervals.get(row); 
            switch(col){
                case 0:
                    value = mi.getName();
                    break;
                case 1:
                    value = mi.getMin();
                    break;
                case 2:
                    value = mi.getMax();
                    break;
            }
            return value;
        }
    }
    
    /**
     * Numeric fields are right-aligned.
     */
    private JTextField textField(){
        JTextField tf = new JTextField();
        tf.setHorizontalAlignment(JTextField.RIGHT);
        return tf;
    }
        
    //--------------------------------------------------------------------------
    //  Instance variables
    //--------------------------------------------------------------------------
    private JTextField m_Min = textField(); 
    private JTextField m_Max = textField();
    private ColorViewPanel m_Paint = new ColorViewPanel();
    private ColorViewPanel m_ValuePaint = new ColorViewPanel();
    private ColorViewPanel m_NeedlePaint = new ColorViewPanel();
    private EditableTable m_Table;
    private IntervalModel m_Model;
    private JTextField m_Units = new JTextField(20);
    private List<MeterInterval> m_Intervals;
    private boolean m_Initialized;
    /**
     * Default-locale format shared by entered() and exited(), so formatting and parsing agree.
     */
    private NumberFormat m_Format = NumberFormat.getNumberInstance();
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(MeterTab.class);
    
    /**
     * The order must match the switch in getValueAt.
     */
    private static final String[] COLUMNS = {
            "MeterTab.NAME",
            "MeterTab.MIN",
            "MeterTab.MAX",
    };    
}
