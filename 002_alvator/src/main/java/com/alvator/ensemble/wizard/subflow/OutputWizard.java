/*
 * Single-page wizard for an output node. Finishing runs the page's own finish, then marks the
 * diagram dirty, and always reports success.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.sub.OutputGO;
import com.alvator.wizard.GOWizard;

public class OutputWizard extends GOWizard
{
	private final OutputGO m_GO;

	private OutputPage m_OutputPage;

	public OutputWizard(OutputGO p_OutputGO)
	{
		super("OutputWizard.TITLE");
		// Assigned before buildPages, which hands it to the page.
		m_GO = p_OutputGO;

		buildPages();
	}
	
	public boolean performFinish()
	{
		m_OutputPage.performFinish();			
		DiagramExtras.setDirty(true);
		
		return(true);
	}

	protected void buildPages()
	{
		m_OutputPage = new OutputPage(m_GO);
		m_OutputPage.setWizard(this);
		m_Pages.add(m_OutputPage);
	}

}
