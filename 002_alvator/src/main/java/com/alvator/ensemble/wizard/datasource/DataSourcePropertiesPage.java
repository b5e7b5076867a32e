/*
 * Second wizard page: a two-column table of the selected data source's parameters and the values
 * entered for this GO. Each time the page is shown it reloads the parameter list from the data
 * source page's current selection, keeping values already entered under the same name. A button
 * fills every parameter that has no entered value with a "${name}" placeholder. It is the last
 * page: it never allows moving further and always reports itself complete.
 */
package com.alvator.ensemble.wizard.datasource;

import com.alvator.data2.IDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class DataSourcePropertiesPage extends WizardPage
    implements ActionListener
{
    public DataSourcePropertiesPage(DataSourceGO go)
    {
        super(PAGE_NAME, null);

        m_GO = go;

        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataSourcePropertiesPage");
    }

//
// WizardPage
//

    public boolean canFlipToNextPage()
    {
        return false;
    }

    public boolean isPageComplete()
    {
        return true;
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        // The model's constructor fetches the data source page from the wizard, so that page must
        // already have been added, as buildPages does.
        m_Model = new ParameterModel(wizard, m_GO);

        m_Table = SwingFactory.newTable();
        m_Table.setModel(m_Model);

        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Component.setLayout(new BorderLayout());
        m_Component.add(new JScrollPane(m_Table));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));

        m_Propagate = new JButton(
            I18N.ENSEMBLE.getString(
                "DataSourcePropertiesPage.PROPAGATE_PARAMETERS"));
        m_Propagate.addActionListener(this);
        buttons.add(m_Propagate);

        m_Component.add(buttons, BorderLayout.SOUTH);
    }

    public void setVisible(boolean flag)
    {
        super.setVisible(flag);

        // Showing the page reloads the parameters from the current selection, and hiding it
        // commits any cell still being edited.
        if (flag) {
            DataSourcePage page =
                (DataSourcePage) m_Wizard.getPage(DataSourcePage.PAGE_NAME);
            IDataSource dataSource = page.getDataSource();
            List parameters = ((dataSource != null) ? dataSource.getParameters() :
                new ArrayList());

            m_Model.setParameters(parameters);

            // The propagate button is disabled when the source has no parameters.
            m_Propagate.setEnabled(parameters.size() > 0);
        } else {
            disposeEditor();
        }
    }

//
// ActionListener
//

    public void actionPerformed(ActionEvent event)
    {
        // The open cell edit is committed first so a value still being typed counts as entered and
        // is not overwritten.
        disposeEditor();

        int rowCount = m_Model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            String key = (String) m_Model.getValueAt(i, 0);
            // Checks the raw entered value, not the default shown in the table, so a parameter
            // "region" with a default but no entry still becomes "${region}".
            String actual_value = (String) m_Model.getActualValueAt(i, 1);

            if (StringUtil.isEmpty(actual_value)) {
                String newValue = "${" + key + "}";
                m_Model.setValueAt(newValue, i, 1);
            }
        }

        m_Model.fireTableDataChanged();
    }

    public void performFinish()
    {
        // Commits a pending cell edit before the model writes its rows back to the GO.
        disposeEditor();

        m_Model.performFinish();
    }

    private void disposeEditor()
    {
        TableCellEditor editor = m_Table.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
            m_Table.removeEditor();
        }
    }

    private final DataSourceGO m_GO;
    private ParameterModel m_Model;
    private JTable m_Table;
    private JButton m_Propagate;

    public static final String PAGE_NAME = "Properties";
}
