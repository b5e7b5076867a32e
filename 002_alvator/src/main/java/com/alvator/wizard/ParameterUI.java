/*
 * Wraps a ParameterPanel in a one-page wizard so the user can enter parameter values, and exposes
 * those values by name to property maps and to ArgumentMap substitution. The constructor creates
 * the inner ParameterPage and calls setWizard on it, and setWizard is where the panel is built
 * inside a vertically scrolling pane. Every value read then goes from ParameterUI through the page
 * to the panel. The page also acts as the panel's DSLookup and passes data source requests on to
 * the lookup given to the constructor.
 */
package com.alvator.wizard;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DSLookup;
import com.alvator.data2.DataException;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.report2.I18N;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 *****************************************************************************************
 * Java UI for generating reports given parameters.
 *****************************************************************************************
 */
public class ParameterUI
    extends Wizard
    implements ArgumentMap.ICallback
{
    /**
     *************************************************************************************
     * Creates a wizard for requesting the specified parameters.
     *************************************************************************************
     */
    public ParameterUI(
        List<Parameter> parms,
        DSLookup dsl)
    {
        super(I18N.ERD.getString("ParameterUIWizard.TITLE"));

        m_Parameters = parms;
        m_DSLookup = dsl;

        // setWizard must run before any getValue, because the page builds its panel there; the
        // page is also registered as the wizard's only page.
        m_ParameterPage = new ParameterPage();
        m_ParameterPage.setWizard(this);
        m_Pages.add(m_ParameterPage);
    }

    /**
     *************************************************************************************
     * Returns the value in the specified field.
     *************************************************************************************
     */
    public String getValue(String name)
    {
        return m_ParameterPage.getValue(name);
    }

    /**
     *************************************************************************************
     * Overrides method in base class.
     *************************************************************************************
     */
    public boolean canFinish()
    {
        // Finishing is allowed at any time, even with fields left empty.
        return(true);
    }

    /**
     *************************************************************************************
     * Overrides method in base class.
     *************************************************************************************
     */
    public boolean performFinish()
    {
        // Sets the finished flag held by the wizard and reports success.
        m_Finished = true;
        return(true);
    }

    /**
     *************************************************************************************
     * Sets the properties with the name of the parameter as keys and the values as values.
     *************************************************************************************
     */
    public void populateProperties(Map<String, ? super String> props)
    {
        // Iterates the full parameter list, so a parameter the panel ignored still gets an entry,
        // with the empty string as its value.
        for(Parameter param : m_Parameters)
        {
            String name = param.getName();

            props.put(name, m_ParameterPage.getValue(name));
        }
    }

    /**
     *************************************************************************************
     * Substitutes parameter values in a string.
     *************************************************************************************
     */
    public String substitute(String param)
    {
        return ArgumentMap.substitute(param, this);
    }

    /**------------------------------------------------*/
    /** Implementation for ArgumentMap.ICallback        */
    /**------------------------------------------------*/
    public String getValue(String key, String defValue)
    {
        // defValue is not consulted: a name with no field yields the empty string from the panel,
        // not the default.
        return getValue(key);
    }

    List<Parameter> m_Parameters;

    DSLookup m_DSLookup;

    private ParameterPage m_ParameterPage;

    private class ParameterPage
        extends WizardPage
        implements DSLookup
    {
        public ParameterPage()
        {
            super("Parameters", null);

            I18N.ERD_MAP.injectObject(null, this, "ParameterUI");
        }

        public void setWizard(IWizard wizard)
        {
            super.setWizard(wizard);

            m_Component.setLayout(new BorderLayout());
            m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            // The page itself is passed as the DSLookup, so lookup fields query through
            // getDataSource below.
            m_Panel = new ParameterPanel(m_Parameters, this);

            // Only vertical scrolling is offered, so a long parameter list scrolls down rather
            // than sideways.
            m_Component.add(new JScrollPane(m_Panel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        }

        public String getValue(String name)
        {
            return m_Panel.getValue(name);
        }

        public IDataSource getDataSource(String name)
            throws DataException
        {
            // Without an outer lookup, null is returned instead of a data source.
            if(m_DSLookup != null)
                return m_DSLookup.getDataSource(name);

            return null;
        }

        private ParameterPanel m_Panel;
    }
}
