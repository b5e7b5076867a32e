/*
 * Describes the table component. It uses the TABLE icon, delegates its wizard and property tabs to
 * TablePage with the owner cast to Table, and holds a single TableRenderer created along with the
 * definition.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.TableRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Table;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.table.TablePage;

import java.util.List;

import javax.swing.Icon;

public class TableDefinition implements ComponentDefinition {

	public String getName() {
		return "table";
	}

	public Icon getIcon(final RawModelElement component) {
		return ICON;
	}

	@Override
	public IWizard getWizard(RawModelElement owner, boolean findObject) {
		// The findObject flag is passed through unchanged, and an owner that is not a Table throws
		// ClassCastException.
		return TablePage.getWizard((Table) owner, findObject);
	}
	
	public boolean hasProperties() {
        return true;
	}

	/**
	 * Reports false regardless of whether getWizard supplies a wizard for the owner.
	 */
	public boolean hasEditableWizard() {
		return false;
	}

	public void addTabs(RawModelElement owner, List<ITabComponent> container) {
		TablePage.getTabs((Table) owner, container);
	}

	public UiRenderer getRenderer() {
		return m_Renderer;
	}

	private Icon ICON = ERDIcons.TABLE;
	private UiRenderer m_Renderer = new TableRenderer();
}
