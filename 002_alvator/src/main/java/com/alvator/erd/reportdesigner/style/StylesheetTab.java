/*
 * Wraps one stylesheet's StylesPanel in a single tab and presents it as a savable panel view.
 * Dirty changes in the panel trigger a global view refresh, and canSave follows the panel's dirty
 * flag. Saving writes the stylesheet through StylesheetUtil and then clears the flag. dispose
 * drops the stylesheet's cache entry and the reference.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.erd.images.Icons;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.IStyleManager;
import com.alvator.report2.raw.model.Stylesheet;
import com.alvator.ui.ElxTabbedPane;
import com.alvator.v2.repository.FileObject;

import java.awt.Component;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import nucleus.Elixir;

public class StylesheetTab extends ElxTabbedPane implements IPanelView, IDirtyState.Listener
{
	public StylesheetTab(Stylesheet stylesheet)
	{
		m_Stylesheet = stylesheet;

		// The style manager is taken from the stylesheet's adapter, so panel edits change this
		// stylesheet's styles.
		IStyleManager sm = (IStyleManager) m_Stylesheet.getAdapter(IStyleManager.class);
		m_Panel = new StylesPanel(sm);

		m_Panel.addDirtyListener(this);

		setBorder(null);

		addTab("Styles", m_Panel, "style-tab.png");
	}

	public String getName()
	{
		// After dispose the stylesheet is null and the fixed name is returned.
		if (m_Stylesheet != null)
		{
			return getFileObject().getName();
		}
		return "Stylesheet";
	}

	public Icon getIcon()
	{
		return Icons.STYLESHEET;
	}

	public JComponent getComponent()
	{
		return this;
	}

	public FileObject getFileObject()
	{
		return RepositoryConverter.toFO(m_Stylesheet.getFileObject());
	}

	/**
	 * Any dirty change, either way, refreshes the whole view so save actions can update.
	 */
	public void dirtyStateChanged(IDirtyState idirtystate)
	{
		IViewModel vm = Elixir.get(IViewModel.class);
		vm.refreshView();
	}

	public boolean canSave()
	{
		return m_Panel.isDirty();
	}

	public boolean canSaveAs()
	{
		return true;
	}

	public void save() throws IOException
	{
		// An open cell edit is ended first so its value is in the stylesheet before writing; the
		// flag is cleared only if the write does not throw.
		m_Panel.disposeEditor();
		StylesheetUtil.write(RepositoryConverter.toFO(m_Stylesheet.getFileObject()), m_Stylesheet);
		m_Panel.setDirty(false);
	}

	public void saveAs(FileObject fileObject) throws IOException
	{
		m_Panel.disposeEditor();
		StylesheetUtil.write(fileObject, m_Stylesheet);
		m_Panel.setDirty(false);
	}

	public void dispose()
	{
		StylesheetUtil.close(m_Stylesheet);
		m_Stylesheet = null;
	}

	private void addTab(String title, Component component, String iconName)
	{
		// the icon name is ignored; the style tab icon is always used
		addTab(title, ERDIcons.STYLE_TAB, component);
	}

	private StylesPanel m_Panel;
	private Stylesheet m_Stylesheet;
}
