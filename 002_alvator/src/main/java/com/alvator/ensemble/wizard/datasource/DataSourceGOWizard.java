/*
 * Builds a two-page wizard for one DataSourceGO: a data source selection page followed by a
 * parameter page, both editing the same object. Finishing has each page write its edits back to
 * that object, then sets the diagram's dirty flag.
 */
package com.alvator.ensemble.wizard.datasource;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.wizard.GOWizard;

public class DataSourceGOWizard extends GOWizard
{
    public DataSourceGOWizard(DataSourceGO go)
    {
        super("DataSourceWizard.TITLE");

        m_GO = go;

        buildPages();
    }

//
// IWizard
//

    public boolean performFinish()
    {
        m_DataSourcePage.performFinish();
        m_PropertiesPage.performFinish();

        DiagramExtras.setDirty(true);

        return true;
    }

//
// Implementation
//

    protected void buildPages()
    {
        // The selection page is set up and added first, because the parameter page looks it up by
        // name when it builds its model.
        m_DataSourcePage = new DataSourcePage(m_GO);
        m_DataSourcePage.setWizard(this);
        m_Pages.add(m_DataSourcePage);

        m_PropertiesPage = new DataSourcePropertiesPage(m_GO);
        m_PropertiesPage.setWizard(this);
        m_Pages.add(m_PropertiesPage);
    }

    private final DataSourceGO m_GO;
    private DataSourcePage m_DataSourcePage;
    private DataSourcePropertiesPage m_PropertiesPage;
}
