/*
 * Single-page wizard for an input node. The page does the editing, and finishing copies its flow
 * order back to the node and marks the diagram dirty.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.sub.InputGO;
import com.alvator.wizard.GOWizard;

public class InputWizard extends GOWizard
{
	InputGO m_GO;

	private InputPage m_InputPage;

	public InputWizard(InputGO p_InputGO)
	{
		super("InputWizard.TITLE");
		// Set before buildPages, which passes it to the page.
		m_GO = p_InputGO;

		buildPages();
	}
	
	public boolean performFinish()
	{
		m_InputPage.performFinish();			
		DiagramExtras.setDirty(true);
		
		return(true);
	}

	protected void buildPages()
	{
		m_InputPage = new InputPage(m_GO);
		m_InputPage.setWizard(this);
		m_Pages.add(m_InputPage);
	}

}
