/*
 * Wizard page that edits the filters of a FilterGO in three filter sets, one FilterSchemaPanel
 * each, plus a JavaScript text tab. setWizard builds the tabs and fills each panel from the GO's
 * schema and from the FilterNodes that carry the matching set id. performFinish commits pending
 * cell edits, removes all filters, and writes back one filter for each column that has a When mode
 * or a condition. It then stores the script as a user property. The nested VP supplies condition
 * choices from the parent of the filtered data source that the current view shows for this GO.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IViewModel;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.attributes.Enumeration;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.FilterGO;
import com.alvator.ensemble.canvas.FilterNode;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.GOFirstPage;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTabbedPane;

import nucleus.Elixir;

class FilterPage extends GOFirstPage<FilterGO> {
    public FilterPage(FilterGO pGO) {
        super(pGO, "Filter", null);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "FilterPage");
    }

    /**
     * Must run after construction, because config reads the panels and m_ValueProvider, which
     * field initializers set. Without a schema the panels stay empty and an error is shown, and
     * isPageComplete then blocks finishing.
     */
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addChangeListener(new CodeBlock(this, "tabChanged"));

        DataSchema schema = m_GO.getSchema();
        if (schema != null) {
            config(m_FilterPanel0, 0, schema);
            config(m_FilterPanel1, 1, schema);
            config(m_FilterPanel2, 2, schema);
        } else {
            setError(I18N.ENSEMBLE.getString("FilterPage.CANT_READ_SCHEMA"));
        }

        tabs.addTab(I18N.ENSEMBLE.getString("FilterPage.FILTER_1"), m_FilterPanel0);
        tabs.addTab(I18N.ENSEMBLE.getString("FilterPage.FILTER_2"), m_FilterPanel1);
        tabs.addTab(I18N.ENSEMBLE.getString("FilterPage.FILTER_3"), m_FilterPanel2);
        m_JSPanel = new JSPanel();
        m_JSPanel.setText(m_GO.getUserProperty("Filter_JavaScript"));
        tabs.addTab(I18N.ENSEMBLE.getString("FilterPage.JAVASCRIPT"), m_JSPanel);

        m_Component.add("tabs", tabs);

        putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
        putBelow("tabs", "GOFirstPage.name", 5);
        stickLeft("tabs");
        stickRight("tabs");
        stickBottom("tabs");

        I18N.ENSEMBLE_MAP.injectComponents("FilterPage", m_Component);
    }

    public void performFinish() {
        // Editors are stopped first so that a value still being typed is written into its
        // FilterColumn before finish reads it.
        super.performFinish();
        m_FilterPanel0.disposeEditor();
        m_FilterPanel1.disposeEditor();
        m_FilterPanel2.disposeEditor();
        // Filters are rebuilt from scratch, so a column set back to NONE with an empty condition
        // simply disappears.
        m_GO.removeAllFilters();
        finish(m_FilterPanel0, 0);
        finish(m_FilterPanel1, 1);
        finish(m_FilterPanel2, 2);
        m_GO.setUserProperty("Filter_JavaScript", m_JSPanel.getText());
    }

    /**
     * This is the wizard's only page, so there is never a next page.
     */
    public boolean canFlipToNextPage() {
        return false;
    }

    public IWizardPage getNextPage() {
        return null;
    }

    public boolean isPageComplete() {
        return m_GO.getSchema() != null;
    }

    /**
     * Switching tabs commits and closes any open editor, so an edit left in a hidden panel is not
     * lost.
     */
    public void tabChanged() {
        m_FilterPanel0.disposeEditor();
        m_FilterPanel1.disposeEditor();
        m_FilterPanel2.disposeEditor();
    }

    private void config(FilterSchemaPanel panel, int setId, DataSchema schema) {
        panel.setSchema(schema);
        panel.setValueProvider(m_ValueProvider);

        // Scans every filter for each set. Nodes of other sets are skipped, and so are nodes whose
        // name is no longer in the schema (getColumnIndex below zero). Panel rows follow schema
        // order, so the column index is also the row index.
        int count = m_GO.getFilterCount();
        for (int i = 0; i < count; i++) {
            FilterNode node = m_GO.getFilter(i);
            if (node.getSetId() != setId) {
                continue;
            }
            int columnIndex = schema.getColumnIndex(node.getName());
            if (columnIndex < 0) {
                continue;
            }
            FilterColumn column = panel.getColumn(columnIndex);
            column.when = node.getWhen();
            column.condition = node.getValue();
        }
    }

    private void finish(FilterSchemaPanel panel, int setId) {
        int count = panel.getColumnCount();
        for (int i = 0; i < count; i++) {
            FilterColumn column = panel.getColumn(i);
            // Example: When NONE with condition "a" is kept, NONE with "" is dropped, and any
            // other When is kept even with an empty condition.
            if (column.when != When.NONE || column.condition.length() > 0) {
                m_GO.addFilter(setId, column.name, column.when, column.condition);
            }
        }
    }

    private FilterSchemaPanel m_FilterPanel0 = new FilterSchemaPanel();
    private FilterSchemaPanel m_FilterPanel1 = new FilterSchemaPanel();
    private FilterSchemaPanel m_FilterPanel2 = new FilterSchemaPanel();
    private JSPanel m_JSPanel;

    private class VP implements FilterSchemaPanel.IValueProvider {
        public Set<String> getChoices(String name) {
            // Takes the current view as a DSPanel and this GO's source in it as a
            // FilteredDataSource, then reads from its parent, so the choices are the values before
            // this filter applies.
            IViewModel vm = Elixir.get(IViewModel.class);
            DSPanel panel = (DSPanel) vm.getCurrentView();
            FilteredDataSource filter = (FilteredDataSource) panel.getDataSource(m_GO);
            IDataSource source = filter.getParent();

            assert source != null;

            DefaultPushContext pcxt = new DefaultPushContext();

            try {
                Set<String> result = new HashSet<>();
                DataSchema schema = source.getSchema();
                int columnIndex = schema.getColumnIndex(name);
                // A name missing from the source schema yields an empty set.
                if (columnIndex >= 0) {
                    Enumeration enu =
                        (Enumeration) schema.getAttribute(columnIndex, Enumeration.class);

                    // An Enumeration attribute supplies the choices directly; otherwise every
                    // record is loaded into a DataTable, and its unique values are formatted by
                    // the column type.
                    if (enu == null) {
                        DataType type = schema.getColumnType(columnIndex);

                        DataTable table = DataTable.build(pcxt, source);
                        Object[] values = table.getUniqueValues(columnIndex);
                        for (int i = 0; i < values.length; i++) {
                            result.add(schema.format(type, values[i]));
                        }
                    } else {
                        result.addAll(enu.getChoices());
                    }
                }
                return result;
            } catch (RuntimeException | com.alvator.data2.DataException ex) {
                IErrorHandler eh = Elixir.get(IErrorHandler.class);
                eh.error(I18N.ENSEMBLE.getString("FilterPage.CANT_READ_RECORDS"), ex);
                return null;
            }
        }
    }

    FilterSchemaPanel.IValueProvider m_ValueProvider = new VP();
}
