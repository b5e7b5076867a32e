/*
 * Represents one report field offered by the wizard, with its name, data type, a width, and a
 * Group bound to that field with header and footer hidden and sort order "None". Equality and hash
 * use name and type, and toString gives the name that combos display.
 */
package com.alvator.wizard.report;

import com.alvator.report2.raw.model.Group;

class FieldValue {

	public FieldValue(String name, String type) {
		m_Name = name;
		m_DataType = type;

		m_Group = new Group();
		m_Group.setGroupFooterVisible(false);
		m_Group.setGroupHeaderVisible(false);
		m_Group.setSortOrder("None");
		m_Group.setField(m_Name);
	}

//********************************************************************
	public String getName() {
		return m_Name;
	}

//********************************************************************
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// Name and type must be non-null, and the same pair drives hashCode, so equal values hash
		// alike.
		FieldValue fv = (FieldValue) o;
		return fv.m_Name.equals(m_Name) && fv.m_DataType.equals(m_DataType);
	}

//********************************************************************
	public int hashCode() {
		return m_Name.hashCode() + m_DataType.hashCode();
	}

//********************************************************************
	public String toString() {
		return m_Name;
	}

//********************************************************************
	public String m_Name;
	public String m_DataType;
	public Group m_Group;
	public int m_Width;
}
