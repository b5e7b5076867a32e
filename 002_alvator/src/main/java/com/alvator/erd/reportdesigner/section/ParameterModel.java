/*
 * Presents the parameters of a section invocation as a two-column table of name and value, driven
 * by a data source's declared parameters. setDataSource adds one row per data source parameter.
 * Each row carries the value that the invocation already holds under the same key. Only the value
 * column can be edited, and a blank entry becomes null. performFinish replaces the invocation's
 * parameters with the rows that have a non-empty value. Nothing is written to the invocation
 * before that call.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.data2.IDataSource;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ISectionInvocation;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterModel extends ElxTableModel {

	/*===========================================================================================
	Constants
	===========================================================================================*/

	public static final String[] COLUMNS = new String[] {
			"TableModel.Name",
			"TableModel.Value",
			};

	public ParameterModel(ISectionInvocation si) {
		super(I18N.ERD,COLUMNS);
		m_SectionInvocation = si;
	}
	
	public void setDataSource(IDataSource ds) {
		// A null data source adds no rows.
		if (ds != null) {
			// Index the invocation's current parameters by key. If two share a key, the later one
			// wins.
			Map<String,Parameter> map = new HashMap<String,Parameter>();
			for (int pi = 0; pi < m_SectionInvocation.getParameterCount(); pi++) {
				Parameter parameter = m_SectionInvocation.getParameter(pi);
				map.put(parameter.getKey(),parameter);
				}

			for (Iterator i = ds.getParameters().iterator(); i.hasNext();) {
				com.alvator.data2.Parameter dsParameter = (com.alvator.data2.Parameter)i.next();
				String dsKey = dsParameter.getName();
				
				Parameter existing = map.get(dsKey);
				// For example, if the invocation holds region=EU and the data source declares
				// region and year, the rows are region=EU and year=null. Invocation parameters
				// under keys the data source does not declare get no row, so performFinish drops
				// them.
				String value = existing != null ? existing.getValue() : null;
				
				// Rows are new Parameter objects, so table edits do not reach the invocation until
				// performFinish.
				m_Items.add(new Parameter(dsKey,value));
				}
			}
		}

	/*===========================================================================================
	Implementation of methods declared by TableModel
	===========================================================================================*/
	
	public int getRowCount() {return m_Items.size();}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		Parameter parameter = m_Items.get(rowIndex);
		// Column 0 shows the key; any other column shows the value.
		return columnIndex == 0 ? parameter.getKey() : parameter.getValue();
		}
	
	public boolean isCellEditable(int rowIndex,int columnIndex) {
		// Only the value column is editable; keys come from the data source.
		return columnIndex == 1;
		}
	
	public void setValueAt(Object val, int rowIndex,int columnIndex) {
		if (columnIndex == 1) {
			Parameter parameter = m_Items.get(rowIndex);
			String value = (String)val;
			// A whitespace-only entry is stored as null, so performFinish treats it like an empty
			// cell.
			if (value.trim().length() == 0) value = null;
			parameter.setValue(value);
			}
		}

	/*===========================================================================================
	Public instance methods
	===========================================================================================*/
	
	public void performFinish() {
		// All existing parameters are cleared first, so a row whose value was emptied removes that
		// parameter from the invocation.
		m_SectionInvocation.removeAllParameters();
		for (Iterator i = m_Items.iterator(); i.hasNext();) {
			Parameter p = (Parameter)i.next();
			if (StringUtil.notEmpty(p.getValue())) {
				m_SectionInvocation.addParameter(p);
				}
			}
		}

	/*===========================================================================================
	Private instance fields
	===========================================================================================*/

	private List<Parameter> m_Items;
	private ISectionInvocation m_SectionInvocation;

	/*===========================================================================================
	Initialization
	===========================================================================================*/
	
	{ m_Items = new ArrayList<Parameter>();}
}
