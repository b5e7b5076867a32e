/*
 * Builds the editor for a check box as a single tabbed page holding data, on-image, off-image and
 * script tabs. getWizard wraps that page in a one-page wizard. The tabs are created in setWizard,
 * after the wizard is attached, not in the constructor.
 */
package com.alvator.wizard.misc;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class CheckBoxPage extends TabbedWizardPage implements OnePageWizard.Page {
	private CheckBox m_CheckBox;

	public static IWizard getWizard(CheckBox checkBox, boolean readOnly) {
		OnePageWizard w = new OnePageWizard(I18N.ERD
				.getString("CheckBoxPageWizard.title"), new CheckBoxPage(
				checkBox));
		w.setReadOnly(readOnly);
		return w;
	}

	/**
	 * Adds fresh instances of the same four tabs, in the same order setWizard uses, to the
	 * caller's list instead of to a page.
	 */
	public static void getTabs(CheckBox checkBox, List<ITabComponent> list) {
		list.add(new CheckBoxDataTab(checkBox));
		list.add(new CheckBoxOnImageTab(checkBox));
		list.add(new CheckBoxOffImageTab(checkBox));
		list.add(new ScriptTab(checkBox));
	}

	public CheckBoxPage(CheckBox checkBox) {
		super("CheckBox Images", null);
		this.m_CheckBox = checkBox;
	}

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		// super.setWizard runs first, so the wizard is attached before any tab is added.
		addTab(new CheckBoxDataTab(m_CheckBox));
		addTab(new CheckBoxOnImageTab(m_CheckBox));
		addTab(new CheckBoxOffImageTab(m_CheckBox));
		addTab(new ScriptTab(m_CheckBox));
		I18N.ERD_MAP.injectObject(null, this, "CheckBoxPage");
	}

	// -- Page ---------------------------------------------------------------

	@Override
	public boolean isPageComplete() {
		// Reports the page as complete regardless of what the tabs contain.
		return true;
	}

}
