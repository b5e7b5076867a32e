package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* A list of items that may be added to, edited or deleted from.
* Use the method getList() to get the underlying JList.
*/
public class EditableList extends JPanel implements ListSelectionListener, ActionListener
{	public static final String PLUS = "plus";
	/**
	 * These are the action commands of the buttons and keyboard actions. Listeners tell the
	 * operations apart by these strings.
	 */
	public static final String EDIT = "edit";
	public static final String MINUS = "minus";
	public static final String COPY = "copy";
	public static final String PASTE = "paste";

	/**
	 * This constructor shows the copy and paste buttons and keys by default.
	 */
	public EditableList(ListModel model)
	{	this(model, true);
	}

	/**
	 * Initialize the list.
	 * @param model The list model containing the items to show.
	 * @param withCopyPaste Should copy and paste buttons be added?
	 */
	public EditableList(ListModel model, boolean withCopyPaste)
	{	setLayout(new BorderLayout());
		
		// Initialize the internal box of JButtons.
		m_Items = new Box(BoxLayout.Y_AXIS);

		// Must have buttons before the list.
		initButtons(withCopyPaste);

		// The list.
		m_List = SwingFactory.newList(model);
		m_List.addMouseListener(new ML());
		
		// Set up event handling.
		m_List.getSelectionModel().addListSelectionListener(this);
		
		// Assemble the components.
		add(m_Items, BorderLayout.WEST);
		add(new JScrollPane(m_List), BorderLayout.CENTER);
		
		// Set up keyboard accelerators.
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		// Each action object is its own ActionMap key. Delete is always bound, while copy and
		// paste are bound only with withCopyPaste.
		NamedAction deleteAction = new NamedAction(EditableList.MINUS);
		m_List.getActionMap().put(deleteAction, deleteAction);
		m_List.getInputMap(JComponent.WHEN_FOCUSED).put(ks, deleteAction);
		if(withCopyPaste)
		{	ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
			NamedAction copyAction = new NamedAction(EditableList.COPY);
			m_List.getActionMap().put(copyAction, copyAction);
			m_List.getInputMap(JComponent.WHEN_FOCUSED).put(ks, copyAction);
			ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
			NamedAction pasteAction = new NamedAction(EditableList.PASTE);
			m_List.getActionMap().put(pasteAction, pasteAction);
			m_List.getInputMap(JComponent.WHEN_FOCUSED).put(ks, pasteAction);
		}
		
		// Enable/disable buttons.
		checkEnabled();
	}

	/**
	 * Enable/disable the JList and buttons.
	 */
	public void setEnabled(boolean b)
	{	super.setEnabled(b);
		// Swing does not pass enabled state to children, so the list is switched explicitly.
		m_List.setEnabled(b);
		// This must follow super.setEnabled, because checkEnabled reads isEnabled.
		checkEnabled();
	}

	/**
	 * Set the model for the JList
	 */
	public void setModel(ListModel model)
	{	m_List.setModel(model);
	}
	
	/**
	 * Get the JList.
	 */
	public JList getList()
	{	return(m_List);
	}

	/**
	 * Adds a ListSelectionListener to the underlying JList selection model.
	 */
	public void addListSelectionListener(ListSelectionListener lsl)
	{	m_List.getSelectionModel().addListSelectionListener(lsl);
	}
	
	/**
	 * Removes a ListSelectionListener from the underlying JList selection model.
	 */
	public void removeListSelectionListener(ListSelectionListener lsl)
	{	m_List.getSelectionModel().removeListSelectionListener(lsl);
	}
	
	/**
	 * Sets single selection mode so only one item may be selected at a time.
	 */
	public void setSingleSelectionMode()
	{	m_List.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	/**
	 * Sets the minimum number of elements in the JList. The remove button
	 * is disabled if the number of elements in the list is less than or
	 * equal to the minimum.
	 */
	public void setMinRows(int n)
	{	m_MinRows = n;
	}

	/**
	 * Get the number of rows in the list. This is equal to the number of
	 * elements in the underlying list model.
	 * @return The number of rows.
	 */
	public int getRowCount()
	{	return(m_List.getModel().getSize());
	}

	/**
	 * Adds an action listener.
	 */
	public void addActionListener(ActionListener al)
	{	m_Listeners.add(al);
	}
	
	/**
	 * Removes an action listener.
	 */
	public void removeActionListener(ActionListener al)
	{	m_Listeners.remove(al);
	}
	
	/**
	 * Create a new button.
	 * @param command The command associated with the button.
	 * @param tooltip_key Key to the Bundle for the tooltip text.
	 * @param icon The icon for the button.
	 */
	protected JButton button(String command, String tooltip_key, Icon icon)
	{	JButton b = new JButton((String)null, icon);
		// Listeners receive this button as the event source and read the command to know which
		// operation was requested.
		b.setActionCommand(command);
		b.setToolTipText(Bundle.ARCH.getString(tooltip_key));
		b.addActionListener(this);
		return(b);
	}

	/**
	 * Returns a preferred size for this component. Basically just
	 * tries to do something completely non-annoying.
	 * @return A pretty good preferred size for this component.
	 */
	public Dimension getPreferredSize()
	{	Dimension d = super.getPreferredSize();
		
		// Preferred height always adjusts to the height of the buttons.
		d.height = m_Items.getPreferredSize().height;
		
		// Account for the border, if one is set.
		Border border = getBorder();
		// The width comes from the superclass, and the height from the button column plus the
		// border insets. For example, buttons 120 high with 2-pixel top and bottom insets give
		// 124.
		if(border != null)
		{	Insets is = border.getBorderInsets(this);
			d.height += is.top + is.bottom;
		}

		return(d);
	}
	
	/**
	 * Returns the minimum size for this component.
	 * Basically just tries to do something completely non-annoying.
	 * @return The minimum size for this component.
	 */
	public Dimension getMinimumSize()
	{	return(getPreferredSize());
	}
	
	/**
	 * Returns the selected row.
	 * @return The selected row number or -1 if no rows are selected.
	 */
	public int getSelectedRow()
	{	return(m_List.getSelectedIndex());
	}
	
	/**
	 * Returns the selected row(s).
	 * @return array of selected rows
	 */
	public int[] getSelectedRows()
	{	return(m_List.getSelectedIndices());
	}
	
	/**
	 * Select a row.
	 * @param row The row number.
	 */
	public void select(int row)
	{	m_List.getSelectionModel().setSelectionInterval(row, row);
	}
	
	/**
	 * A selection in the underlying list has changed. Enable/disable
	 * appropriate edit buttons.
	 */
	public void valueChanged(ListSelectionEvent e)
	{	checkEnabled();
	}
		
	/**
	 * Set the cell renderer for the JList.
	 */
	public void setCellRenderer(ListCellRenderer renderer)
	{	m_List.setCellRenderer(renderer);
	}
	
	/**
	 * A button has been pressed.
	 * Passes the event up to registered action listeners.
	 */
	public void actionPerformed(ActionEvent ae)
	{	for(ActionListener listener : m_Listeners)
		{	listener.actionPerformed(ae);
		}
	}
	
	private class ML extends MouseAdapter
	{	public void mousePressed(MouseEvent me)
		{	if(me.getClickCount() == 2)
			{	Point point = me.getPoint();
				// locationToIndex returns the nearest row, even for a click below the last one. It
				// returns -1 only when the list is empty.
				int index = m_List.locationToIndex(point);
				if(index >= 0)
				{	m_List.setSelectedIndex(index);
					// A disabled panel fires "view" rather than "edit", so listeners can still
					// show the item.
					if(isEnabled())
					{	edit();
					}
					else
					{	view();
					}
				}
			}
		}
	}

	/**
	 * This recomputes every button's state from the panel state, the selection and the row count.
	 * It runs from the constructor, setEnabled and selection changes.
	 */
	public void checkEnabled()
	{	final boolean enabled = isEnabled();
		final int j = m_List.getSelectedIndex();
		m_Plus.setEnabled(enabled);
		// Edit needs exactly one selected row.
		m_Edit.setEnabled(enabled && j >= 0 && m_List.getSelectedIndices().length == 1);
		m_Edit.setToolTipText(enabled ? Bundle.ARCH.getString("Edit") : Bundle.ARCH.getString("View"));
		// Delete needs a selection and more rows than m_MinRows. With m_MinRows 1 and one row,
		// Delete stays disabled.
		m_Minus.setEnabled(enabled && j >= 0 && m_List.getModel().getSize() > m_MinRows);
		m_Copy.setEnabled(enabled && j >= 0);
		// Add and Paste need no selection.
		m_Paste.setEnabled(enabled);
	}

	/**
	 * This runs from the constructor before m_List exists, so an override may use only m_Items and
	 * the button fields.
	 */
	protected void initButtons(boolean withCopyPaste)
	{	m_Items.add(m_Plus);
		m_Items.add(m_Edit);
		m_Items.add(m_Minus);
		if(withCopyPaste)
		{	m_Items.add(m_Copy);
			m_Items.add(m_Paste);
		}
	}

	protected void edit()
	{	ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "edit");
		actionPerformed(ae);
	}

	protected void view()
	{	ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "view");
		actionPerformed(ae);
	}

	protected List<ActionListener> m_Listeners = new ArrayList<ActionListener>();
	protected Box m_Items;
	protected JList m_List;
	/**
	 * Field initializers run before the constructor body, so the buttons exist when initButtons
	 * runs. An override of button also runs before any subclass field is set.
	 */
	protected JButton m_Plus = button(PLUS, "Add", StandardIcons.NEW);
	protected JButton m_Edit = button(EDIT, "Edit", StandardIcons.PROPERTIES);
	protected JButton m_Minus = button(MINUS, "Delete", StandardIcons.DELETE);
	protected JButton m_Copy = button(COPY, "Copy", StandardIcons.COPY);
	protected JButton m_Paste = button(PASTE, "Paste", StandardIcons.PASTE);
	protected int m_MinRows;
	protected boolean m_CanAdd = true;

	// Performs named actions.
	private class NamedAction extends AbstractAction
	{	private String m_Name;

		public NamedAction(String name)
		{	m_Name = name;
		}
		
		/**
		 * The event source is this action, not the list or a button, and the command is the name
		 * given at construction.
		 */
		public void actionPerformed(ActionEvent ae)
		{	int[] selected = m_List.getSelectedIndices();
			// With nothing selected the key press is dropped, including paste, even though the
			// Paste button needs no selection.
			if(selected.length > 0 && (!MINUS.equals(m_Name) || m_Minus.isEnabled()))
			{	ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_Name);
				EditableList.this.actionPerformed(e);
			}
		}
	}
}
