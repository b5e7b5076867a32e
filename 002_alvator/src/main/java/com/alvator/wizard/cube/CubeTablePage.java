package com.alvator.wizard.cube;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.IRenderScriptHolder;
import com.alvator.report2.raw.model.ITextElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.FontTab;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

/**
 * This class defines the page used to manage cube table properties.
 * It contains a cube tab, a font tab and a script tab.
 */
public class CubeTablePage extends TabbedWizardPage
	implements OnePageWizard.Page
{
	/**
	 * Single-page wizard for a cube table, holding cube, font and script tabs.
	 */
	private CubeTable m_Cube;

	/**
	 * Get a wizard for editing the properties of a cube table.
	 */
	public static IWizard getWizard(CubeTable cube, boolean isReadOnly)
	{
		String title = I18N.ERD.getString("CubeTablePage.wizard");
		OnePageWizard wizard = new OnePageWizard(title, new CubeTablePage(cube));

		wizard.setReadOnly(isReadOnly);

		return (wizard);
	}

	/**
	 * Get the tabs for the cube table properties tab panel.
	 */
	public static void getTabs(CubeTable cube, List<ITabComponent> tabs)
	{
		// Same tabs, in the same order, as setWizard adds; keep the two in step.
		tabs.add(new CubeTab(cube));
		tabs.add(new FontTab((ITextElement)cube, new FontTab.SimpleSampleProvider()));
		tabs.add(new ScriptTab((IRenderScriptHolder)cube));
	}

	/**
	 * Constructor.
	 */
	public CubeTablePage(CubeTable cube)
	{
		super("Cube", null);

		m_Cube = cube;

		setTitle(I18N.ERD.getString("CubeTablePage.properties"));
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		// Tabs are added only after the base class has the wizard.
		addTab(new CubeTab(m_Cube));
		addTab(new FontTab((ITextElement)m_Cube, new FontTab.SimpleSampleProvider()));
		addTab(new ScriptTab((IRenderScriptHolder)m_Cube));
	}

	public boolean isPageComplete()
	{
		return (true);
	}
}
