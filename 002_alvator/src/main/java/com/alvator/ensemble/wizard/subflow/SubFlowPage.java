/*
 * Wizard page for a sub-flow node. It places the inherited name field to the right of its label
 * and adds no controls of its own. When the node has no schema the page shows an error and cannot
 * complete.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.sub.SubGO;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOFirstPage;

class SubFlowPage extends GOFirstPage<SubGO>
{
	public SubFlowPage(SubGO p_GO)
	{
		super(p_GO, "SubFlow", null);
		I18N.ENSEMBLE_MAP.injectObject(null, this, "SubFlowPage");
	}

	public void setWizard(IWizard p_Wizard)
	{
		super.setWizard(p_Wizard);

		putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);

		I18N.ENSEMBLE_MAP.injectComponents("SubFlowPage", m_Component);

		if (m_GO.getSchema() == null)
		{
			setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));
		}
	}

	/**
	 * There is no next page, so finishing is the only way forward.
	 */
	public boolean canFlipToNextPage()
	{
		return (false);
	}

	public IWizardPage getNextPage()
	{
		return (null);
	}

	public boolean isPageComplete()
	{
		// can't be finished without some kind of schema, can we?
		return (m_GO.getSchema() != null);
	}
}
