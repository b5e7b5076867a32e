/*
 * Wizard page whose body is a JTabbedPane of ITabComponent panels. m_Map links each Swing
 * component in the tab pane back to its ITabComponent, so selection changes from the tab pane
 * become exited/entered calls on the tab objects and update the page message. m_Current tracks the
 * tab last entered, and showing or hiding the page enters or exits it as well. Finishing runs
 * performFinish on every registered tab.
 */
package com.alvator.arch.wizard;

import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedWizardPage extends WizardPage implements ChangeListener {

	/**
	 * Created in setWizard, so addTab, selectTab and removeAllTab need setWizard to have run
	 * first.
	 */
	protected	JTabbedPane			m_Tabs;
	protected	ITabComponent 		m_Current;

	public TabbedWizardPage(final String name, final String title) {
		super(name, title);
	}

	@Override
	public void setWizard(final IWizard wizard) {
		super.setWizard(wizard);

		m_Component.setLayout(new BorderLayout());
		m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		m_Tabs = new JTabbedPane();
		m_Tabs.addChangeListener(this);

		m_Component.add(m_Tabs);
	}

	@Override
	public void setReadOnly (final boolean readOnly) {
	}

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);

		if (visible) {
			if (m_Current != null) m_Current.entered();
		}
		else {
			if (m_Current != null) m_Current.exited();
		}
	}

	public void addTab (final ITabComponent tab) {
		final JComponent component = tab.getComponent();

		// The map entry is stored before the tab is inserted, so a selection change fired by the
		// insertion, such as the first tab becoming selected, can already resolve the tab in
		// stateChanged.
		m_Map.put(component, tab);

		m_Tabs.addTab(tab.getName(), component);
	}

	public void removeAllTab() {
		// The map is cleared before the tabs are removed, so any selection change fired during
		// removal finds no entry and m_Current becomes null without entering a tab.
		m_Map.clear();
		m_Tabs.removeAll();
	}

	public void selectTab (final ITabComponent tab) {
		m_Tabs.setSelectedComponent(tab.getComponent());
	}

	public boolean performFinish() {
		// Iteration follows the HashMap, not the tab order, and each tab's result is not checked;
		// the page always reports true.
		for (final ITabComponent panel : m_Map.values()) {
			panel.performFinish();
		}
		return true;
	}

	public boolean performCancel() {
		return true;
	}

	@Override
	public void stateChanged(final ChangeEvent event) {

		final ITabComponent page = m_Map.get(m_Tabs.getSelectedComponent());

		// Reselecting the same tab does nothing. A real change exits the old tab before
		// updateMessage enters the new one, and a selection with no map entry leaves m_Current
		// null.
		if (page != m_Current) {
			if (m_Current != null) m_Current.exited();

			m_Current = page;

			updateMessage();
		}
	}

	/**
	 * Enters the current tab on every call, copies its message onto the page and refreshes the
	 * container's message; with no current tab nothing happens.
	 */
	public void updateMessage() {
		if (m_Current != null) {
			m_Current.entered();
			setMessage(m_Current.getMessage());

			final IWizardContainer container = m_Wizard.getContainer();

			if (container != null) {
				container.updateMessage();
			}
		}
	}

	/**
	 * Initialized with the instance, so the map exists before setWizard and any addTab call even
	 * though it is declared last.
	 */
	protected Map<Component, ITabComponent>			m_Map = new HashMap<Component, ITabComponent>();
}
