package com.alvator.ui.wizard;

import javax.swing.Icon;

/**
 * A registered wizard page: its class (or class name) and how it is listed. getPage builds a new
 * page each call.
 */
public class PageHolder {
	public PageHolder(Class<?> pageClass) {
		this(pageClass, null, null, null);
	}

	public PageHolder(Class<?> pageClass, String name, String description, Icon icon) {
		m_PageClass = pageClass;
		m_PageClassName = pageClass.getName();
		m_Name = name;
		m_Description = description;
		m_Icon = icon;
	}

	public PageHolder(String pageClassName, String name, String description, Icon icon) {
		m_PageClassName = pageClassName;
		m_Name = name;
		m_Description = description;
		m_Icon = icon;
	}

	public IWizardPage getPage() throws Exception {
		Class<?> c = m_PageClass != null ? m_PageClass : Class.forName(m_PageClassName);
		return (IWizardPage) c.getDeclaredConstructor().newInstance();
	}

	public String getPageClassName() {
		return m_PageClassName;
	}

	private Class<?> m_PageClass;
	private final String m_PageClassName;
	private final String m_Name;
	private final String m_Description;
	private final Icon m_Icon;
}
