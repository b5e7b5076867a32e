/*
 * Single-page wizard for editing a grid through five tabs: GridTab, DataTab, FontTab, FormatTab
 * and ScriptTab. getWizard wraps a GridPage in a OnePageWizard, and the page creates its tabs only
 * when setWizard is called, so each call adds a fresh set of five. getTabs builds the same five
 * tabs into a caller's list for use outside this page.
 */
package com.alvator.wizard.grid;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Grid;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.FontTab;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class GridPage extends TabbedWizardPage implements OnePageWizard.Page
{
    private Grid m_Grid;


    /**
     * Read-only is set on the wizard, not on the page or its tabs.
     */
    public static IWizard getWizard( Grid grid, boolean readOnly )
    {
        OnePageWizard wizard = new OnePageWizard( I18N.ERD.getString( "GridPageWizard.title" ),
                                                  new GridPage( grid ) );
        wizard.setReadOnly( readOnly );
        return wizard;
    }


    public static void getTabs( Grid grid, List<ITabComponent> tabs )
    {
        tabs.add( new GridTab( grid ) );
        tabs.add( new DataTab( grid ) );
        tabs.add( new FontTab( grid, new FontTab.SimpleSampleProvider() ) );
        tabs.add( new FormatTab( grid ) );
        tabs.add( new ScriptTab( grid ) );
    }


    /**
     * No tabs exist yet; setWizard adds them.
     */
    public GridPage( Grid grid )
    {
        super( I18N.ERD.getString( "GridPageWizard.title" ), null );

        m_Grid = grid;

        I18N.ERD_MAP.injectObject( null, this, "GridPage" );
    }


    public void setWizard( IWizard wizard )
    {
        super.setWizard( wizard );

        addTab( new GridTab( m_Grid ) );
        addTab( new DataTab( m_Grid ) );
        addTab( new FontTab( m_Grid, new FontTab.SimpleSampleProvider() ) );
        addTab( new FormatTab( m_Grid ) );
        addTab( new ScriptTab( m_Grid ) );
    }


    /**
     * Reports the page complete regardless of what the tabs hold; FormatTab's isFormatValid is not
     * consulted here.
     */
    public boolean isPageComplete()
    {
        return true;
    }
}
