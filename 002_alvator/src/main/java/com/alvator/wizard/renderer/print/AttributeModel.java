/*
 * Swing list model that holds print attributes in sorted order. The constructor turns each
 * render-details parameter into a PrintAttribute through PrintAttribute.create and skips those for
 * which it returns null. addAttribute, removeAttribute and attributeChanged keep the list in step
 * with its views by firing the matching list events.
 */
package com.alvator.wizard.renderer.print;

import com.alvator.report2.print.PrintAttribute;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

public class AttributeModel
	extends AbstractListModel<Object>
	{
	public AttributeModel(RenderDetails renderDetails)
		{
		if (renderDetails != null)
			{
			// The double cast treats the map's values as Parameters; a value of any other type
			// would throw ClassCastException inside the loop.
			for (Parameter parameter : (Collection<Parameter>) (Collection) renderDetails.getParameterMap().values())
				{
				PrintAttribute attribute = PrintAttribute.create(parameter.getKey(), parameter.getValue());
				if (attribute != null)
					{
					addAttribute(attribute);
					}
				}
			}
		}

	public int getSize()
		{
		return m_Attributes.size();
		}

	public Object getElementAt(int index)
		{
		return m_Attributes.get(index);
		}
	
	public void addAttribute(PrintAttribute attribute)
		{
		assert attribute != null : "PrintAttribute is null";
		m_Attributes.add(attribute);
		// The list is re-sorted after every add. The index is then looked up after sorting, so the
		// event reports the attribute's new position.
		Collections.sort(m_Attributes);
		int index = m_Attributes.indexOf(attribute);
		fireIntervalAdded(this, index, index);
		}
	
	public void removeAttribute(PrintAttribute attribute)
		{
		// Lookup uses equals; an attribute that is not present is ignored without an event.
		int index = m_Attributes.indexOf(attribute);
		if (index >= 0)
			{
			m_Attributes.remove(index);
			fireIntervalRemoved(this, index, index);
			}
		}

	public void attributeChanged(PrintAttribute attribute)
		{
		int index = m_Attributes.indexOf(attribute);
		if (index >= 0)
			{
			fireContentsChanged(this, index, index);
			}
		}
	
	/**
	 * Linear scan comparing attribute names with the key, returning false for an empty list.
	 */
	public boolean containsKey(String key)
		{
		for (PrintAttribute attribute : m_Attributes)
			{
			if (attribute.getName().equals(key))
				{
				return true; 			
				}
			}
		return false;
		}
	
	private List<PrintAttribute> m_Attributes = new ArrayList<PrintAttribute>();
	}
