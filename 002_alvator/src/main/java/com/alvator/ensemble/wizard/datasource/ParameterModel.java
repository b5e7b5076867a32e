/*
 * Table model whose rows pair a data source Parameter with an optional value entered for the GO.
 * Column 0 shows the name and column 1 the value, falling back to the parameter's default when
 * nothing has been entered. The constructor seeds rows from the GO's stored parameters that still
 * exist in the selected source. setParameters rebuilds the rows from a new list while keeping
 * entered values by name. performFinish replaces the GO's parameters with the rows that have a
 * value.
 */
package com.alvator.ensemble.wizard.datasource;

import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.ParameterNode;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ParameterModel extends ElxTableModel
{
    static final String COLUMNS[] = new String[] {
        "TableModel.Name", "TableModel.Value"
    };

    public ParameterModel(IWizard wizard, DataSourceGO go)
    {
        super(I18N.ENSEMBLE, COLUMNS);

        m_GO = go;

        // Only stored GO parameters whose names match a source parameter become rows; the rest are
        // dropped. Rows keep the GO's order until setParameters sorts them.
        DataSourcePage page = (DataSourcePage) wizard.getPage(DataSourcePage.PAGE_NAME);
        IDataSource dataSource = page.getDataSource();
        if (dataSource != null) {
            List parameters = dataSource.getParameters();

            // Lookup by name; if two parameters share a name, the later one in the list wins.
            Map parameterMap = new HashMap();
            for (Iterator i = parameters.iterator(); i.hasNext();) {
                Parameter parameter = (Parameter) i.next();

                parameterMap.put(parameter.getName(), parameter);
            }

            int numberOfParameters = m_GO.getParameterCount();
            for (int i = 0; i < numberOfParameters; i++) {
                ParameterNode node = m_GO.getParameter(i);

                Parameter parameter = (Parameter) parameterMap.get(node.getName());
                if (parameter != null) {
                    Pair pair = new Pair(parameter);
                    pair.value = node.getValue();

                    m_Items.add(pair);
                }
            }
        }
    }

//
// ElxTableModel
//

    public int getRowCount()
    {
        return m_Items.size();
    }

    public Object getValueAt(int row, int col)
    {
        Pair pair = (Pair) m_Items.get(row);

        // Any column other than 0 is treated as the value column.
        if (col == 0) {
            return pair.getName();
        } else {
            return pair.getValue();
        }
    }

    /**
     * Unlike getValueAt, column 1 here returns null when nothing has been entered instead of the
     * default.
     */
    public Object getActualValueAt(int row, int col)
    {
        Pair pair = (Pair) m_Items.get(row);

        if (col == 0) {
            return pair.getName();
        } else {
            return pair.value;
        }
    }

    public boolean isCellEditable(int row, int col)
    {
        return (col == 1);
    }

    public void setValueAt(Object value, int row, int col)
    {
        if (col == 1) {
            Pair pair = (Pair) m_Items.get(row);

            // Whitespace-only input such as "  " is stored as null, so the row shows its default
            // again and is not saved.
            String stringValue = (String) value;
            if (stringValue.trim().length() == 0) {
                stringValue = null;
            }

            pair.value = stringValue;
        }
    }

    public void setParameters(List<Parameter> parameters)
    {
        // Entered values are collected by name before the rows are cleared, so a parameter that is
        // still present keeps its value after the reload.
        Map valueMap = new HashMap();

        for (Iterator i = m_Items.iterator(); i.hasNext();) {
            Pair pair = (Pair) i.next();

            if (pair.value != null) {
                valueMap.put(pair.getName(), pair.value);
            }
        }

        m_Items.clear();

        for (Iterator i = parameters.iterator(); i.hasNext();) {
            Parameter parameter = (Parameter) i.next();

            // Parameters whose names start with "elixir.report.ds" never get a row.
            if (!parameter.getName().startsWith("elixir.report.ds")) {
                Pair pair = new Pair(parameter);
                pair.value = (String) valueMap.get(pair.getName());

                m_Items.add(pair);
            }
        }

        Collections.sort(m_Items);
    }

    public void performFinish()
    {
        // Only rows with an entered value are saved; a row that only shows its default leaves no
        // parameter on the GO.
        m_GO.removeAllParameters();

        for (Iterator i = m_Items.iterator(); i.hasNext();) {
            Pair pair = (Pair) i.next();

            if (pair.value != null) {
                m_GO.addParameter(pair.getName(), pair.value);
            }
        }
    }

//
// Inner classes
//

    private class Pair implements Comparable
    {
        public Pair(Parameter parameter)
        {
            this.parameter = parameter;

            value = null;
        }

        public String getName()
        {
            return parameter.getName();
        }

        public String getValue()
        {
            if (value == null) {
                return parameter.getDefaultValue();
            } else {
                return value;
            }
        }

        /**
         * Rows are ordered by case-sensitive String comparison of parameter names.
         */
        public int compareTo(Object rhs)
        {
            Pair pairRHS = (Pair) rhs;

            return getName().compareTo(pairRHS.getName());
        }

        /**
         * value is null until a non-blank value is entered.
         */
        public Parameter parameter;
        public String value;
    }

//
// Implementation
//

    private final DataSourceGO m_GO;

    private final List m_Items = new ArrayList();
}
