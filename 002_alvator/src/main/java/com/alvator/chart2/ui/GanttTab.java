/*
 * Offers five combos that map schema columns to the Gantt roles group, task, start, end and
 * percent. updatePanels sorts the wizard's schema columns by type into the combo lists. init then
 * selects the fields stored in the chart's GanttTaskType, and exited writes each combo back as a
 * "Field" ControlSource. The chart is reached through the IChartProvider given to the constructor,
 * and its chart type must already be a GanttTaskType.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.IChart;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class GanttTab extends TabComponent {
	private static final String GROUP = "group";
	private static final String TASK = "task";
	private static final String START = "start";
	private static final String END = "end";
	private JComboBox m_Group;
	private JComboBox m_Task;
	private JComboBox m_Start;
	private JComboBox m_End;
	private JComboBox m_Percent;
	private static final String PERCENT = "percent";
	
	public GanttTab(IChartProvider page) {
		m_Page = page;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		ArchLayout layout = new ArchLayout();
		this.setLayout(layout);
		
		m_Group = layout.addCombo(this, GROUP, new JLabel(Messages.getString("GanttTab.GROUP"))); 
		m_Task = layout.addCombo(this, TASK, new JLabel(Messages.getString("GanttTab.TASK"))); 
		m_Start = layout.addCombo(this, START, new JLabel(Messages.getString("GanttTab.START"))); 
		m_End = layout.addCombo(this, END, new JLabel(Messages.getString("GanttTab.END"))); 
		m_Percent = layout.addCombo(this, PERCENT, new JLabel(Messages.getString("GanttTab.PERCENT"))); 
		
		layout.stickTop(GROUP);
		// Places the group combo 10 to the right of all five labels listed together; the other
		// combos are stacked below it in turn.
		layout.putRight(GROUP, GROUP + "-label" + ","
				+ TASK + "-label" + ","
				+ START + "-label" + ","
				+ END + "-label" + ","
				+ PERCENT + "-label", 10);
		layout.alignBelow(TASK, GROUP);
		layout.alignBelow(START, TASK);
		layout.alignBelow(END, START);
		layout.alignBelow(PERCENT, END);
	}
	
	public void updatePanels(IWizard wizard) {
		// Requires the wizard to implement IChartData; with no schema the combos keep their
		// previous lists.
		DataSchema schema = ((IChartData) wizard).getSchema();
		
		if (schema == null) {
			return;
		}
		
		// Identity mapping, so columns are visited in schema order.
		int[] indexes = new int[schema.getColumnCount()];
		for(int i = 0; i < indexes.length; ++i) {
			indexes[i] = i;
		}
						
		List<String> axis = new ArrayList<String>();
		List<String> axissec = new ArrayList<String>();	
		List<String> valsec = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();
		
		// Only the group and percent lists start with a blank entry; task, start and end always
		// hold a column once any matching column exists.
		axis.add("");
		valueList.add("");
		
		// The if-else chain puts each column into one category at most, and the time test runs
		// before the numeric test. For example, [dept: string, begin: date, finish: date, done:
		// numeric] gives group ["", dept], task [dept], start and end [begin, finish], and percent
		// ["", done].
		for(int i = 0; i < indexes.length; ++i) {
			int index = indexes[i];
			DataType type = schema.getColumnType(index);
			// string type id
			if (type.getTypeId() == 2) {
				axis.add(schema.getColumnName(index));
				axissec.add(schema.getColumnName(index));
			}
			else if (isTimeBased(type)) {
				valsec.add(schema.getColumnName(index));
			}
			else if (type.isNumeric()) {
				valueList.add(schema.getColumnName(index));
			}
		}
		
		String[] axisNames = new String[axis.size()];
		String[] axissecNames = new String[axissec.size()];
		String[] valsecNames = new String[valsec.size()];
		String[] valueNames = new String[valueList.size()];
		axis.toArray(axisNames);
		axissec.toArray(axissecNames);
		valsec.toArray(valsecNames);
		valueList.toArray(valueNames);
		setModel(m_Group, axisNames);
		setModel(m_Task, axissecNames);
		setModel(m_Start, valsecNames);
		// Start and end share one list of names, but each combo gets its own model.
		setModel(m_End, valsecNames);
		setModel(m_Percent, valueNames);
		
		boolean enabled = !wizard.isReadOnly();
		m_Group.setEnabled(enabled);
		m_Task.setEnabled(enabled);
		m_Start.setEnabled(enabled);
		m_End.setEnabled(enabled);
		m_Percent.setEnabled(enabled);
	}

	/**
	 * Selects each stored field name in the lists filled by updatePanels; a null source leaves its
	 * combo unchanged.
	 */
	protected void init(IChart chart) {
		GanttTaskType ganttData = (GanttTaskType) chart.getChartType();
		setCombo(m_Group, ganttData.getGroup());
		setCombo(m_Task, ganttData.getTask());
		setCombo(m_Start, ganttData.getStart());
		setCombo(m_End, ganttData.getEnd());
		setCombo(m_Percent, ganttData.getPercent());
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
	}
	
	/**
	 * Reads the chart only at exit time, so it always writes into the chart type that is current
	 * then.
	 */
	public void exited() {
		GanttTaskType ganttData = (GanttTaskType) m_Page.getChart().getChartType();
		ganttData.setGroup(getControlSource(m_Group));
		ganttData.setTask(getControlSource(m_Task));
		ganttData.setStart(getControlSource(m_Start));
		ganttData.setEnd(getControlSource(m_End));
		ganttData.setPercent(getControlSource(m_Percent));
	}
	
	public String getName() {
		return Messages.getString("GanttTab.DATA");
	}
	
	public String getMessage() {
		return Messages.getString("GanttTab.CHOOSE_DATA_FIELDS");
	}
	
	public void performFinish() {
	}
	
	private void setCombo(JComboBox combo, ControlSource source) {
		if (source == null) {
			return;
		}
		combo.setSelectedItem(source.getField());
	}
	
	/**
	 * The selected item is stored as the field name; it is null when the combo has no items.
	 */
	private ControlSource getControlSource(JComboBox combo) {
		ControlSource source = new ControlSource();
		source.setType("Field");
		source.setField((String) combo.getSelectedItem());
		return source;
	}
	
	/**
	 * A new DefaultComboBoxModel selects its first item, so the old selection is reapplied. If
	 * that item is not in the new list, the combo may stay on the first entry.
	 */
	private void setModel(JComboBox combo, String[] items) {
		Object selected = combo.getSelectedItem();
		combo.setModel(new DefaultComboBoxModel(items));
		if (selected != null) {
			combo.setSelectedItem(selected);
		}
	}
	
	private boolean isTimeBased(DataType type) {
		int id = type.getTypeId();
		// date and timestamp type ids
		return ((id == 4) | 
				(id == 12) | 
				(id == 13));
	}
	private IChartProvider m_Page;
}
