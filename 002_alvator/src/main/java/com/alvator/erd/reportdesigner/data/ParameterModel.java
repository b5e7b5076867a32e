/*
 * Two-column table model of data source parameters and the values entered for them, with only the
 * value column editable. Rows are built from a data source and a Properties object, and can be
 * rebuilt or extended from a parameter array. performFinish writes the values back into those same
 * Properties. Parameters whose names start with "elixir.report.ds" never become rows.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.report2.I18N;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ParameterModel extends ElxTableModel
{
	public int getRowCount()
	{
		return m_Items.size();
	}

	public Object getValueAt(int rowIndex, int colIndex)
	{
		Pair pair = m_Items.get(rowIndex);
		if (colIndex == 0)
		{
			return pair.getName();
		}
		else
		{
			return pair.getValue();
		}
	}

	public boolean isCellEditable(int rowIndex, int colIndex)
	{
		return colIndex == 1;
	}

	public void setValueAt(Object aValue, int rowIndex, int colIndex)
	{
		if (colIndex == 1)
		{
			Pair pair = m_Items.get(rowIndex);
			String value = (String) aValue;
			// An empty entry is stored as null, so performFinish leaves that parameter out.
			if (StringUtil.isEmpty(value)) value = null;
			pair.value = value;
		}
	}

	public void addPair(String aName, String aValue)
	{
		Parameter p = new Parameter();
		p.setName(aName);
		Pair pair = new Pair(p);
		pair.value = aValue;
		m_Items.add(pair);
	}

	/**
	 * Keeps the current rows and appends the given parameters. Each takes the non-null value of a
	 * current row with the same name, or "${name}" if there is none, and all rows are then sorted
	 * by name.
	 */
	public void addParameter(Parameter[] params)
	{
		Map map = new HashMap();
		for (Pair pair : m_Items)
		{
			if (pair.value != null)
			{
				map.put(pair.getName(), pair.value);
			}
		}

		for (int i = 0; i < params.length; i++)
		{
			if (!params[i].getName().startsWith("elixir.report.ds"))
			{
				Pair pair = new Pair(params[i]);
				pair.value = (String) map.get(pair.getName());
				if (StringUtil.isEmpty(pair.value)) pair.value = "${" + pair.getName() + "}";
				m_Items.add(pair);
			}
		}
		Collections.sort(m_Items);
	}

	public void setParameters(Parameter[] params)
	{
		// Non-null values are remembered by name before clearing, so a parameter present both
		// before and after keeps its value, while a new one starts as null.
		Map map = new HashMap();
		for (Pair pair : m_Items)
		{
			if (pair.value != null)
			{
				map.put(pair.getName(), pair.value);
			}
		}

		m_Items.clear();

		for (int i = 0; i < params.length; i++)
		{
			if (!params[i].getName().startsWith("elixir.report.ds"))
			{
				Pair pair = new Pair(params[i]);
				pair.value = (String) map.get(pair.getName());
				m_Items.add(pair);
			}
		}
		Collections.sort(m_Items);
	}

	public void setDefaultAt(int row)
	{
		Pair pair = m_Items.get(row);
		// Resets the row to the parameter's own dollar substitution.
		pair.value = pair.parameter.getDollarSubstitution();
	}

	public ParameterModel(IDataSource aDataSource, Properties aProperties)
	{
		super(I18N.ERD, COLUMNS);
		m_Properties = aProperties;
		if (aDataSource != null)
		{
			Iterator it = aDataSource.getParameters().iterator();
			while (it.hasNext())
			{
				Parameter p = (Parameter) it.next();
				String name = p.getName();
				if (name.startsWith("elixir.report.ds")) continue;
				Pair pair = new Pair(p);
				// A non-empty saved property takes priority; otherwise the parameter's dollar
				// substitution is used. Rows keep the source's order here and are not sorted.
				String value = m_Properties.getProperty(name);
				if (StringUtil.notEmpty(value))
				{
					pair.value = value;
				}
				else
				{
					pair.value = p.getDollarSubstitution();
				}
				m_Items.add(pair);
			}
		}
	}

	public void performFinish()
	{
		// The properties are cleared first, so only rows with a non-null value remain: rows A="1"
		// and B=null leave just A=1.
		m_Properties.clear();
		for (Pair pair : m_Items)
		{
			if (pair.value != null)
			{
				m_Properties.setProperty(pair.getName(), pair.value);
			}
		}
	}

	public Properties getProperties()
	{
		return m_Properties;
	}

	public Parameter getParameter(int index)
	{
		Pair pair = m_Items.get(index);
		return pair.parameter;
	}

	private List<Pair> m_Items = new ArrayList<>();
	private Properties m_Properties;

	private static String[] COLUMNS = { "TableModel.Name", "TableModel.Value" };

	/** A table row: the parameter and the value entered for it; rows sort by parameter name. */
	private static class Pair implements Comparable<Pair>
	{
		Pair(Parameter aParameter)
		{
			parameter = aParameter;
		}

		String getName()
		{
			return parameter.getName();
		}

		String getValue()
		{
			return value;
		}

		public int compareTo(Pair other)
		{
			return getName().compareTo(other.getName());
		}

		final Parameter parameter;
		String value;
	}
}
