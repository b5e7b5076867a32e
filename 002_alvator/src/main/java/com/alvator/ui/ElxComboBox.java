package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 *  A component that combines a button or editable field and a drop-down list.
 *  Note that this differs from the default Swing ComboBox behavior in that it
 *  accepts a selection that is not in the model and then shows it in red.
 */

public class ElxComboBox
    extends JComboBox<Object>
{
    /**
     *  Default constructor that sets the list cell renderer and uses a default
     *  data model.
     */

    public ElxComboBox()
    {
	// JComboBox's constructor installs its default model through the overridden setModel, so every
	// instance holds an ElxComboBoxModel; the casts below depend on this.
	super();
	setRenderer(new CBR());
    }

    public ElxComboBox(ComboBoxModel aModel)
    {
	this();
	setModel(aModel);
    }

    public ElxComboBox(final Object[] items)
    {
	this();
	// super.setModel skips the copying override, since the array is wrapped directly.
	super.setModel(new ElxComboBoxModel(items));
    }

    public ElxComboBox(Vector<?> items)
    {
	this();
	Object[] objects = new Object[items.size()];
	items.toArray(objects);
	super.setModel(new ElxComboBoxModel(objects));
    }

    /**
     *  Set the model from the given array to represent the current set of
     *  values in the combo.
     */

    public void setModel(Object[] items)
    {
	super.setModel(new ElxComboBoxModel(items));
    }

    /**
     * Elements are copied into a new ElxComboBoxModel; the supplied model's selection is not
     * carried over.
     */
    public void setModel(ComboBoxModel model)
    {
	//  Create an array of objects from the model supplied so that we get around
	//  multiple references by the current model back to us.
	Object[] objects = new Object[model.getSize()];
	for (int i = 0; i < objects.length; ++i) {
	    objects[i] = model.getElementAt(i);
	}

	//  Set the model now.
	super.setModel(new ElxComboBoxModel(objects));
    }

    public void setSelectedItem(Object anObject)
    {
	//  Make sure the item exists.
	ensureExists(anObject);
	// ensureExists runs first, so an unknown item already sits at index 0 and is flagged invalid
	// before selection events fire.
	super.setSelectedItem(anObject);
	setForeground(isInvalid() ? Color.RED : getDefaultForeground());
    }

    /**
     *  Return the default foreground color of the combo box, depending on if the
     *  component is enabled or not. This is determined from the look and feel
     *  settings.
     */

    protected Color getDefaultForeground()
    {
	return isEnabled() ? UIManager.getColor("ComboBox.foreground") : UIManager.getColor("ComboBox.disabledForeground");
    }

    /**
     *  Return whether or not the current selection is valid.
     */

    public boolean isInvalid()
    {
	return ((ElxComboBoxModel) getModel()).isInvalid();
    }

    private void ensureExists(Object anObject)
    {
	((ElxComboBoxModel) getModel()).ensureExists(anObject);
    }

    /**
     *  This is our data model that controls the data used by the combo and also
     *  fires the ItemEvent for a selection of an object outside the list.
     */

    private class ElxComboBoxModel
	implements ComboBoxModel<Object>
    {
	/**
	 *  Create a data model using the given elements as the set of possible
	 *  values.
	 */

	public ElxComboBoxModel(Object[] elements)
	{
	    m_Elements = elements;
	}

	/**
	 *  Ensure that the given item exists in the combo list. If it doesn't then
	 *  set the current state to the given object (this equates to setting the
	 *  editing to the given object) and set the flag indicating that the
	 *  current selection is invalid.
	 */

	public void ensureExists(Object anItem)
	{
	    // A known item leaves the state untouched here; only setSelectedItem clears the invalid
	    // flag.
	    if (!isValidElement(anItem)) {
		m_Current = anItem;
		m_InvalidSelection = true;
		fireChanged();
	    }
	}

	public void setSelectedItem(Object anObject)
	{
	    Object old = m_Current;
	    m_Current = anObject;

	    //  The extra entry is exposed through getSize() and getElementAt() at
	    //  index 0 rather than being stored in the list.
	    if (isValidElement(anObject)) {
		// Only a known object clears the flag; selecting another unknown object keeps it and just
		// replaces the index-0 entry. The combo fires the item events for this change itself.
		m_InvalidSelection = false;
		fireChanged();
	    } else {
		// Item events fire on every call for an unknown object, even when it is unchanged.
		selectedItemChanged(old, m_Current);
	    }
	}

	public Object getSelectedItem()
	{
	    return m_Current;
	}

	public int getSize()
	{
	    // For example, three elements plus an invalid selection give a size of 4: index 0 is the
	    // invalid value and index 1 maps to m_Elements[0].
	    return m_Elements.length + (m_InvalidSelection ? 1 : 0);
	}

	public Object getElementAt(int index)
	{
	    if (m_InvalidSelection) {
		if (index == 0) {
		    return m_Current;
		}
		--index;
	    }

	    return m_Elements[index];
	}

	public void addListDataListener(ListDataListener l)
	{
	    m_Listeners.add(l);
	}

	public void removeListDataListener(ListDataListener l)
	{
	    m_Listeners.remove(l);
	}

	/**
	 *  Return whether or not the current selection is valid.
	 */

	public boolean isInvalid()
	{
	    return m_InvalidSelection;
	}

	/**
	 *  Return whether the object is in the set provided with the component.
	 */

	private boolean isValidElement(Object anObject)
	{
	    for (Object to : m_Elements) {
		if (isEqual(to, anObject)) {
		    return true;
		}
	    }

	    return false;
	}

	/**
	 *  Returns whether the objects are equal. We take care of possible null
	 *  objects as we're called to check if the current object is in the list
	 *  and therefore may not be.
	 */

	private boolean isEqual(Object o1, Object o2)
	{
	    if (o1 == null || o1 == "") {
		return (o2 == null || o2 == "");
	    }

	    return o1.equals(o2);
	}

	/**
	 *  Fire the data list contents changed event. The operation that is
	 *  happening here depends on what the current state is. We can either be
	 *  adding the invalid element to the view, thus starting an interval, or
	 *  we can be removing an interval.
	 */

	private void fireChanged()
	{
	    // Listeners receive this through contentsChanged over index 0, the slot used by the
	    // invalid entry.
	    int operation = m_InvalidSelection ? ListDataEvent.INTERVAL_ADDED : ListDataEvent.INTERVAL_REMOVED;
	    ListDataEvent e = new ListDataEvent(this, operation, 0, 0);

	    for (ListDataListener l : m_Listeners) {
		l.contentsChanged(e);
	    }
	}

	/**
	 *  Fire a selected item changed event. The user is trying to select a
	 *  different value so we inform them of what they are deselecting and
	 *  what they are selecting.
	 */

	private void selectedItemChanged(Object old, Object nw)
	{
	    // A null side is skipped, so clearing to null fires only DESELECTED.
	    if (old != null) {
		fireItemStateChanged(new ItemEvent(ElxComboBox.this,
						   ItemEvent.ITEM_STATE_CHANGED,
						   old,
						   ItemEvent.DESELECTED));
	    }

	    if (nw != null) {
		fireItemStateChanged(new ItemEvent(ElxComboBox.this,
						   ItemEvent.ITEM_STATE_CHANGED,
						   nw,
						   ItemEvent.SELECTED));
	    }
	}

	/**
	 *  The elements that are in our current model.
	 */

	private Object[] m_Elements;

	/**
	 *  The current object state. This may not be the same as one of the
	 *  elements, as we support values outside of the available models.
	 */

	private Object m_Current;

	/**
	 *  The set of listeners that want to know about any change to our data.
	 */

	private List<ListDataListener> m_Listeners = new ArrayList<ListDataListener>();

	/**
	 *  This flag indicates if the current value is valid or not.
	 */

	private boolean m_InvalidSelection;
    }

    /**
     *  This class draws the rows in the popup of the combo box. We extend from
     *  the default renderer so we don't have to do that much work. We extend
     *  by setting the foreground depending on if we are on an invalid row or
     *  not.
     */

    private class CBR
	extends DefaultListCellRenderer
    {
	/**
	 *  Create a renderer that uses the default initial height.
	 */

	public CBR()
	{
	    super();
	    // Sample text is measured once so that rows with empty text get the same height.
	    setText("Test height so null entries aren't invisible");
	    m_Height = super.getPreferredSize().height;
	}

	public Component getListCellRendererComponent(JList list,
						      Object value,
						      int index,
						      boolean isSelected,
						      boolean cellHasFocus)
	{
	    Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	    //  Stop anything from messing with the foreground here. Otherwise we
	    //  lose the invalid coloring.
	    super.setForeground(((ElxComboBoxModel) ElxComboBox.this.getModel()).isInvalid() && index <= 0 ? Color.RED : getDefaultForeground());
	    return component;
	}

	/**
	 *  Return the preferred size of each row in the list.
	 */

	public Dimension getPreferredSize()
	{
	    Dimension d = super.getPreferredSize();
	    d.height = m_Height;
	    return d;
	}

	/**
	 * The superclass sets the foreground on every render; ignoring that here keeps the color
	 * chosen above.
	 */
	public void setForeground(Color color)
	{
	    //  Note: Don't do anything here.
	}

	/**
	 *  The height of the rows. We force this height so that all entries,
	 *  including null ones, are drawn at the same height.
	 */

	private int m_Height;
    }
}
