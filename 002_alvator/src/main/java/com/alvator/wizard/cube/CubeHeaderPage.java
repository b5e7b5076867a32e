/*
 * Edits a cube header's font through a single font tab. getWizard wraps the page in a one-page
 * wizard with a read-only flag, and getTabs adds the same tab to a caller's tab list. The page
 * adds its tab only in setWizard, once a wizard is attached. The font preview shows the header's
 * title, or "Sample" when it is empty.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.report2.raw.model.ITextElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.util.StringUtil;
import com.alvator.wizard.tab.FontTab;

import java.util.List;

public class CubeHeaderPage extends TabbedWizardPage
	implements OnePageWizard.Page
{
	private CubeHeader m_CubeHeader;

	/**
	 * Get a wizard for editing the properties of a cube header.
	 */
	public static IWizard getWizard(CubeHeader cubeHeader, boolean isReadOnly)
	{
		String title = I18N.ERD.getString("CubeHeaderPage.title");
		OnePageWizard wizard = new OnePageWizard(title, new CubeHeaderPage(cubeHeader));

		wizard.setReadOnly(isReadOnly);

		return (wizard);
	}

	/**
	 * Get the tabs for the cube header properties tab panel.
	 */
	public static void getTabs(CubeHeader cubeHeader, List<ITabComponent> tabs)
	{
		// The cube header must also be an ITextElement, or the cast fails.
		tabs.add(new FontTab((ITextElement)cubeHeader, new Sample(cubeHeader)));
	}

	/**
	 * Constructor.
	 */
	public CubeHeaderPage(CubeHeader cubeHeader)
	{
		super("Cube Header", null);

		m_CubeHeader = cubeHeader;
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		// A tab is added on every call, so setWizard is expected to run once per page.
		addTab(new FontTab((ITextElement)m_CubeHeader, new Sample(m_CubeHeader)));
	}

	public boolean isPageComplete()
	{
		return (true);
	}

	private static class Sample implements FontTab.SampleProvider
	{
		private CubeHeader m_CubeHeader;

		public Sample(CubeHeader cubeHeader)
		{
			m_CubeHeader = cubeHeader;
		}

		public String getText()
		{
			// The title is read at each call, so the preview follows later edits to the header.
			String title = m_CubeHeader.getTitle();

			if (StringUtil.isEmpty(title))
			{
				// Used when StringUtil.isEmpty reports the title empty.
				title = "Sample";
			}

			return (title);
		}
	}
}
