/*
 * Lets the user pick one column of the wizard's schema and turns it into a ControlSource of type
 * "Field". update reads the schema from the wizard, which must implement IChartData. When DataTab
 * has set the numeric or date flags, it narrows the schema to matching columns, installs it in the
 * schema panel and restores the prior selection by name. Selection changes in that panel are
 * passed on as change events.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.IChartData;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaBuilder;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldPanel extends JPanel implements IDataPanel, ListSelectionListener {

	public FieldPanel() {
		setLayout(new BorderLayout());
		
		JPanel filterPanel = new JPanel(new BorderLayout());
		filterPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

		m_SchemaPanel = new ResultSchemaPanel(true);
		m_SchemaPanel.addListSelectionListener(this);
		
		add(m_SchemaPanel, BorderLayout.CENTER);
	}
	
	public void setShowDate(boolean show) {
		m_ShowDate = show; 
	}
	
	public void setShowNumeric(boolean show) {
		m_ShowNumeric = show; 
	}
	
	/**
	 * Only the field name of the source is used; the selection is matched by name against the
	 * current schema.
	 */
	public void setControlSource(ControlSource source) {
		String fieldName = source.getField();
		m_SchemaPanel.setSelectedName(fieldName);
	}
			
	/**
	 * The selected name is read before setSchema and reapplied afterwards, so a rebuilt list keeps
	 * the user's choice when that column is still present. With a null schema the list is left as
	 * it is, but the enabled state is still updated.
	 */
	public void update(IWizard wizard) {
		DataSchema schema = ((IChartData) wizard).getSchema();
		if (schema != null) {
			String selectedField = m_SchemaPanel.getSelectedName();
			Set<String> excludedTypes = new HashSet<String>();

			boolean filter = m_ShowNumeric | m_ShowDate;
			
			if (filter) {
				schema = filter(schema);
			}
			m_SchemaPanel.setSchema(schema, excludedTypes);
			m_SchemaPanel.setSelectedName(selectedField);
		}
		m_SchemaPanel.setEnabled(!wizard.isReadOnly());
	}
	
	public ControlSource getControlSource() {
		ControlSource source = new ControlSource();
		// A new source is built on each call, so later edits here do not change a source already
		// returned.
		source.setType("Field");
		source.setField(m_SchemaPanel.getSelectedName());
		return source;
	}

	public void addDoubleClickListener(DoubleClickListener listener) {
		m_SchemaPanel.addDoubleClickListener(listener);
	}
	
	public void removeDoubleClickListener(DoubleClickListener listener) {
		m_SchemaPanel.removeDoubleClickListener(listener);
	}

	/**
	 * True only while a column is selected in the schema panel.
	 */
	public boolean isOk() {
		return m_SchemaPanel.getSelection() >= 0;
	}
	
	public void valueChanged(ListSelectionEvent ev) {
		fireChanged();
	}
	
	public void addChangeListener(ChangeListener listener) {
		m_Listeners.add(listener);
	}
	
	public void removeChangeListener(ChangeListener listener) {
		m_Listeners.remove(listener);
	}
	
	/**
	 * Builds a new schema in the original column order and keeps the source's case sensitivity.
	 * With only the numeric flag, columns [amount: numeric, created: date-time, label: text]
	 * reduce to [amount]; with both flags they reduce to [amount, created].
	 */
	public DataSchema filter(DataSchema schema) {
        SchemaBuilder builder = new SchemaBuilder(schema.isCaseSensitive());
        int n = schema.getColumnCount();
        for(int i = 0; i < n; ++i) {
        	DataType type = schema.getColumnType(i);
        	if (type.isNumeric() && m_ShowNumeric) {
            	builder.add(schema.getColumnName(i), type, schema.getAttributes(i));
        	}
        	
        	// date and timestamp type ids
        	boolean isDateTime = ((type.getTypeId() == 4) | 
	                (type.getTypeId() == 12) | 
	                (type.getTypeId() == 13));
        	if (isDateTime && m_ShowDate) {
            	builder.add(schema.getColumnName(i), type, schema.getAttributes(i));
        	}
        }
        return builder.getSchema();
	}

	private void fireChanged() {
		ChangeEvent ev = new ChangeEvent(this);
		for(ChangeListener listener : m_Listeners) {
			listener.stateChanged(ev);
		}
	}
	private ResultSchemaPanel m_SchemaPanel;
	private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
	private boolean m_ShowNumeric;
	private boolean m_ShowDate;
}
