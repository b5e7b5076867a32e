/*
 * Builds the single-page wizard that edits a map element, with three tabs: map data, script, and
 * JavaScript graphics. getWizard wraps a new page in a OnePageWizard. The page creates its tabs
 * only in setWizard, that is, once it is attached to a wizard. isPageComplete always returns true,
 * so this page never blocks finishing.
 */
package com.alvator.wizard.map;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class MapPage
extends TabbedWizardPage
implements OnePageWizard.Page
{
	/**
	 * readOnly is passed straight to the wizard; the page itself does not read it.
	 */
	public static IWizard getWizard(MapElement m_Map,boolean readOnly)
	{
		OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("MapPageWizard.title"), new MapPage(m_Map));
		wizard.setReadOnly(readOnly);
		return wizard;
	}
	
	/**
	 * Fills a caller-supplied list with new instances of the same three tabs, in the same order
	 * that setWizard uses.
	 */
	public static void getTabs(MapElement m_Map, List<ITabComponent> tabs)
	{
		tabs.add(new MapTab(m_Map));
		tabs.add(new ScriptTab(m_Map));
		tabs.add(new JavaScriptGraphicsTab(m_Map));
	}
	
	public MapPage(MapElement m_Map)
	{
		super("Map Value", null);
		this.m_Map = m_Map;
	}
	
	/**
	 * Each call creates and adds three new tabs, all editing the same MapElement instance.
	 */
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		addTab(new MapTab(m_Map));
		addTab(new ScriptTab(m_Map));
		addTab(new JavaScriptGraphicsTab(m_Map));
		I18N.ERD_MAP.injectObject(null, this, "MapPage");
	}
	
	public boolean isPageComplete()
	{
		return true;
	}
	
	private MapElement m_Map;
}
