/*
 * Shows a ParameterPanel as the only page of a wizard so the user can fill in parameter values,
 * which are then read back by name. The constructor creates the page and calls setWizard on it,
 * which builds the panel inside a scroll pane that scrolls only vertically. The page also serves
 * as the panel's DSLookup and forwards data source requests to the lookup passed to the
 * constructor. Values come back through getValue, populateProperties, and ArgumentMap.substitute,
 * which calls back into getValue(name, defval).
 */
package com.alvator.ensemble.wizard;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DSLookup;
import com.alvator.data2.DataException;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class ParameterUI extends Wizard implements ArgumentMap.ICallback {

	public ParameterUI(List<Parameter> parms, DSLookup dsl) {
		super(I18N.ENSEMBLE.getString("ParameterUIWizard.TITLE"));
		m_Parameters = parms;
		m_DSLookup = dsl;
		m_ParameterPage = new ParameterPage();
		m_ParameterPage.setWizard(this);
		m_Pages.add(m_ParameterPage);
	}

	public String getValue(String name) {
		return m_ParameterPage.getValue(name);
	}

	public boolean canFinish() {
		// Finishing is always allowed; no entered value is checked first.
		return true;
	}

	public boolean performFinish() {
		m_Finished = true;
		return true;
	}

	public void populateProperties(Map<String, ? super String> rval) {
		// The whole parameter list is walked, including parameters the panel did not show; those
		// have no field and are stored as "".
		ListIterator it = m_Parameters.listIterator();
		while (it.hasNext()) {
			Parameter p = (Parameter) it.next();
			String name = p.getName();
			String value = m_ParameterPage.getValue(name);
			rval.put(name, value);
		}
	}

	public String substitute(String arg) {
		return ArgumentMap.substitute(arg, this);
	}

	/**
	 * Gets the value (for ICallback interface).
	 * 
	 * @param name
	 *            the name
	 * @param defval
	 *            the defval
	 * @return the value
	 */
	public String getValue(String name, String defval) {
		// defval is not used: an unknown name yields "" rather than the default.
		return getValue(name);
	}

	private class ParameterPage extends WizardPage implements DSLookup {
		public ParameterPage() {
			super("Parameters", null);
			I18N.ENSEMBLE_MAP.injectObject(null, this, "ParameterUI");
		}

		public void setWizard(IWizard wizard) {
			// The panel and scroll pane are built only once the page is attached to a wizard; the
			// outer constructor does this right after creating the page.
			super.setWizard(wizard);
			m_Component.setLayout(new BorderLayout());
			m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			m_Panel = new ParameterPanel(m_Parameters, this);
			JScrollPane sp = new JScrollPane(m_Panel,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			m_Component.add(sp);
		}

		public String getValue(String name) {
			return m_Panel.getValue(name);
		}

		public IDataSource getDataSource(String name) throws DataException {
			// With no lookup supplied, lookup fields get a null data source.
			return (m_DSLookup != null) ? m_DSLookup.getDataSource(name) : null;
		}

		private ParameterPanel m_Panel;
	}

	List<Parameter> m_Parameters;
	DSLookup m_DSLookup;
	private ParameterPage m_ParameterPage;
}
