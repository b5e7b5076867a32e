package com.alvator.wizard.cube;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.IFormatHolder;
import com.alvator.report2.raw.model.ITextElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.FontTab;
import com.alvator.wizard.text.FormatTab;

import java.util.List;

import nucleus.Elixir;

/**
 * This class defines the page used to manage cube measure format.
 * It contains a font tab, a format tab and a color tab.
 */
public class CubeMeasurePage extends TabbedWizardPage
	implements OnePageWizard.Page
{
	/**
	 * Single-page wizard for a cube measure, holding font, format and colour tabs.
	 */
	private CubeMeasure m_CubeMeasure;

	/**
	 * Get a wizard for editing the properties of a cube measure.
	 */
	public static IWizard getWizard(CubeMeasure cubeMeasure, boolean isReadOnly)
	{
		String title = I18N.ERD.getString("CubeMeasurePage.title");
		OnePageWizard wizard = new OnePageWizard(title, new CubeMeasurePage(cubeMeasure));

		wizard.setReadOnly(isReadOnly);

		return (wizard);
	}

	/**
	 * Get the tabs for the cube measure properties tab panel.
	 */
	public static void getTabs(CubeMeasure cubeMeasure, List<ITabComponent> tabs)
	{
		// Same three tabs, in the same order, as setWizard adds; keep the two in step.
		tabs.add(new FontTab((ITextElement)cubeMeasure, new Sample(cubeMeasure)));
		tabs.add(new FormatTab((IFormatHolder)cubeMeasure));
		tabs.add(new ColorTab(cubeMeasure));
	}

	/**
	 * Constructor.
	 */
	public CubeMeasurePage(CubeMeasure cubeMeasure)
	{
		super("Cube Measure", null);

		m_CubeMeasure = cubeMeasure;
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		// Tabs are added only after the base class has the wizard.
		addTab(new FontTab((ITextElement)m_CubeMeasure, new Sample(m_CubeMeasure)));
		addTab(new FormatTab((IFormatHolder)m_CubeMeasure));
		addTab(new ColorTab(m_CubeMeasure));
	}

	public boolean isPageComplete()
	{
		return (true);
	}

	private static class Sample implements FontTab.SampleProvider
	{
		private CubeMeasure m_CubeMeasure;

		public Sample(CubeMeasure cubeMeasure)
		{
			m_CubeMeasure = cubeMeasure;
		}

		public String getText()
		{
			// The preview text is the measure function's result name for this measure's name. The
			// function is looked up under the cube data type, as the cube wizard does.
			return (Elixir.get(IFunctionFactory.class).getFunction(CubeHelper.CUBE_DATA_TYPE,
					m_CubeMeasure.getFunction()).getResultName(m_CubeMeasure.getName()));
		}
	}
}
