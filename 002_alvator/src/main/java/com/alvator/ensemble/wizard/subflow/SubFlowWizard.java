/*
 * Single-page wizard for a sub-flow node. Finishing runs the page's own finish, then marks the
 * diagram dirty, and always reports success.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.sub.SubGO;
import com.alvator.wizard.GOWizard;

public class SubFlowWizard extends GOWizard
{
	private final SubGO m_GO;

	private SubFlowPage m_SubFlowPage;

	public SubFlowWizard(SubGO p_SubFlowGO)
	{
		super("SubFlowWizard.TITLE");
		// Assigned before buildPages, which hands it to the page.
		m_GO = p_SubFlowGO;

		buildPages();
	}

	public boolean performFinish()
	{
		m_SubFlowPage.performFinish();
		DiagramExtras.setDirty(true);

		return (true);
	}

	protected void buildPages()
	{
		m_SubFlowPage = new SubFlowPage(m_GO);
		m_SubFlowPage.setWizard(this);
		m_Pages.add(m_SubFlowPage);
	}

}
