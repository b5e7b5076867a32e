package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.table.ElxTable;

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
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table in a scroll pane with a column of Add, Edit, Delete, Copy and Paste buttons on its left.
 * Buttons and key bindings only forward action commands to the registered listeners, which do the
 * actual work on the model.
 */
public class EditableTable extends JPanel implements ListSelectionListener, ActionListener {

    public EditableTable(TableModel model)
    {
	// All three button groups are shown by default.
	this(model, true, true);
    }

    public EditableTable(TableModel model,
			 boolean show_edit)
    {
	this(model, show_edit, true);
    }

    public EditableTable(TableModel model,
			 boolean show_edit,
			 boolean show_copy_paste)
    {
	this(model, show_edit, show_copy_paste, true);
    }

    public EditableTable(TableModel model,
			 boolean show_edit,
			 boolean show_copy_paste,
			 boolean show_add_delete)
    {
	//  Save flags indicating if we should show the buttons.
	m_ShowAddDelete = show_add_delete;
	// These flags must be set before initButtons(), which reads them to decide which buttons go
	// into the button column.
	m_ShowEdit = show_edit;
	m_ShowCopyPaste = show_copy_paste;

	//  Set the layout for the whole component to be border.
	setLayout(new BorderLayout());

	//  Initialize the buttons.
	initButtons();

	//  Create the table.
	initTable(model);

	//  Set the mnemonics for the buttons.
	m_Plus.setMnemonic('N');
	m_Minus.setMnemonic('D');
	m_Edit.setMnemonic('E');
	m_Copy.setMnemonic('C');
	m_Paste.setMnemonic('V');

	//  Get the keystrokes we want to trap.
	KeyStroke key_0 = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
	KeyStroke key_1 = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
	KeyStroke key_2 = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);

	//  Add a named object for the delete view.
	NamedAction minus_action = new NamedAction(MINUS);

	// The Delete key is bound only when the Add and Delete buttons are shown.
	if (show_add_delete) {
	    //  Put the Delete key on the named object.

	    m_Table.getActionMap().put(minus_action, minus_action);
	    // WHEN_FOCUSED bindings fire only while the table itself has focus, not while a cell
	    // editor does.
	    m_Table.getInputMap(JComponent.WHEN_FOCUSED).put(key_0,
							     minus_action);
	}

	if (m_ShowCopyPaste) {

	    NamedAction copy_action = new NamedAction(COPY);
	    NamedAction paste_action = new NamedAction(PASTE);

	    m_Table.getActionMap().put(copy_action, copy_action);
	    m_Table.getActionMap().put(paste_action, paste_action);
	    m_Table.getInputMap(JComponent.WHEN_FOCUSED).put(key_1,
							     copy_action);
	    m_Table.getInputMap(JComponent.WHEN_FOCUSED).put(key_2,
							     paste_action);
	}

	// Runs after both the buttons and the table exist, since checkEnabled touches every button and
	// the table.
	checkEnabled();
    }

    public void setEnabled(boolean enabled)
    {
	// Only the table is disabled; the buttons follow it through checkEnabled.
	m_Table.setEnabled(enabled);
	checkEnabled();
    }

    public void setModel(TableModel model)
    {
	m_Table.setModel(model);
    }

    public void setAutoCreateColumns(boolean auto_create)
    {
	m_Table.setAutoCreateColumns(auto_create);
    }

    public void addListSelectionListener(ListSelectionListener selection_listener)
    {
	m_Table.getSelectionModel().addListSelectionListener(selection_listener);
    }

    public void removeListSelectionListener(ListSelectionListener selection_listener)
    {
	m_Table.getSelectionModel().removeListSelectionListener(selection_listener);
    }

    public JTable getTable()
    {
	return m_Table;
    }

    public void setColumnWidth(int column,
			       int width)
    {
	// Only the maximum width is set, so the column can still shrink below it.
	m_Table.getColumnModel().getColumn(column).setMaxWidth(width);
    }

    public void setSingleSelectionMode()
    {
	m_Table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setAutoResizeMode(int mode)
    {
	m_Table.setAutoResizeMode(mode);
    }

    /**
     *  Set the minimum number of rows in the table. If we currently have this
     *  minimum then the Delete button is not enabled.
     */

    public void setMinRows(int minrows)
    {
	m_MinRows = minrows;
    }

    public int getRowCount()
    {
	return m_Table.getRowCount();
    }

    public void addActionListener(ActionListener a)
    {
	m_Listeners.add(a);
    }

    public void removeActionListener(ActionListener a)
    {
	m_Listeners.remove(a);
    }

    public void editCell(int row, int col)
    {
	select(row);
	m_Table.requestFocusInWindow();
	m_Table.editCellAt(row, col);
	// Deferred to the event queue so focus moves into the editor that editCellAt created, after
	// the table's own focus request.
	SwingUtilities.invokeLater(new Runnable() {
		public void run()
		{
		    if (m_Table.getEditorComponent() != null) {
			m_Table.getEditorComponent().requestFocusInWindow();
		    }
		}
	    });
    }

    /**
     * cols and editors are parallel arrays; editors must be at least as long as cols.
     */
    public void setColumnEditors(int cols [], DefaultCellEditor [] editors)
    {
	TableColumnModel cmodel = m_Table.getColumnModel();
	int n = cols.length;

	for (int i = 0; i < n; ++i) {
	    cmodel.getColumn(cols[i]).setCellEditor(editors[i]);
	}
    }

    /**
     *  Get a standard button.
     */

    protected JButton button(String command, String tooltip, Icon icon)
    {
	JButton button = new JButton(null, icon);
	button.setActionCommand(command);
	button.setToolTipText(tooltip);
	button.addActionListener(this);

	return button;
    }

    /**
     *  Return the object's preferred size. The height is just the height of
     *  the button items plus the border.
     */

    public Dimension getPreferredSize()
    {
	Dimension d = super.getPreferredSize();
	// The height comes from the button column, not the table, so a long table does not grow this
	// panel. For example, 120 px of buttons with 2 px top and bottom insets gives 124.
	d.height = m_Items.getPreferredSize().height;
	Border b = this.getBorder();
	if (b != null) {
	    Insets i = b.getBorderInsets(this);
	    d.height += i.top + i.bottom;
	}

	return d;
    }

    public Dimension getMinimumSize()
    {
	// The minimum size is pinned to the preferred size, so the button column is never squeezed.
	return getPreferredSize();
    }

    public int getSelectedRow()
    {
	return m_Table.getSelectedRow();
    }

    public int [] getSelectedRows()
    {
	return m_Table.getSelectedRows();
    }

    public void select(int row)
    {
	m_Table.getSelectionModel().setSelectionInterval(row, row);
    }

    public void select(int start, int end)
    {
	// In single-selection mode the range collapses to its start row.
	if (m_Table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
	    select(start);
	} else {
	    m_Table.getSelectionModel().setSelectionInterval(start, end);
	}
    }

    /**
     *  The selection model has changed so change the enabled state of the
     *  buttons.
     */

    public void valueChanged(ListSelectionEvent event)
    {
	// Intermediate drag updates are ignored; the button state is recomputed once the selection
	// settles.
	if (!event.getValueIsAdjusting()) {
	    checkEnabled();
	}
    }

    /**
     *  Remove any pending editor, if there is one. This method is called by the
     *  action performed method before we send the event as a button press is
     *  loss of focus, so we do this here to ensure that the value is committed
     *  before we send it.
     */

    public void disposeEditor()
    {
	TableCellEditor editor = m_Table.getCellEditor();

	if (editor != null) {
	    // Commits the value being edited before listeners act on the rows.
	    editor.stopCellEditing();
	    m_Table.removeEditor();
	}
    }

    public void setDefaultRenderer(Class<?> type, TableCellRenderer renderer)
    {
	m_Table.setDefaultRenderer(type, renderer);
    }

    public void setDefaultEditor(Class<?> type, TableCellEditor editor)
    {
	m_Table.setDefaultEditor(type, editor);
    }

    public void setColumnRenderer(int col, TableCellRenderer renderer)
    {
	m_Table.setColumnRenderer(col, renderer);
    }

    /**
     *  Handle the button events. We first dispose of any editor that may be in
     *  operation and then pass the event on to the listeners, which handle
     *  the actual operation.
     */

    public void actionPerformed(ActionEvent event)
    {
	//  Get rid of any editor that might be hanging around.
	disposeEditor();

	//  Pass it to the listeners.
	for (ActionListener a : m_Listeners) {
	    // Listeners are called in registration order. The source is the button, the NamedAction,
	    // or this table for edits.
	    a.actionPerformed(event);
	}

	//  Check our button states.
	checkEnabled();
    }

    /**
     *  Based on the number of selected items set the enabled state of the
     *  buttons.
     */

    public void checkEnabled()
    {
	// Edit needs exactly one selected row. Delete needs a selection and more rows than m_MinRows,
	// so with a minimum of 1 and a single row it stays disabled. Copy needs a selection. Add and
	// Paste stay on while the table is enabled. Hidden buttons are updated too.
	if (m_Table.isEnabled()) {
	    int [] selected = m_Table.getSelectedRows();
	    m_Plus.setEnabled(true);
	    if (m_ShowEdit) {
		m_Edit.setEnabled(selected.length == 1);
	    }
	    m_Minus.setEnabled(selected.length > 0 && m_Table.getRowCount() > m_MinRows);
	    m_Copy.setEnabled(selected.length > 0);
	    m_Paste.setEnabled(true);
	} else {
	    m_Plus.setEnabled(false);
	    if (m_ShowEdit) {
		m_Edit.setEnabled(false);
	    }
	    m_Minus.setEnabled(false);
	    m_Copy.setEnabled(false);
	    m_Paste.setEnabled(false);
	}
    }

    /**
     *  Initialize the data buttons.
     */

    protected void initButtons()
    {
	// All five buttons are always created, so the code that sets mnemonics and enabled state can
	// use them. The flags only decide which are added, in the order Add, Edit, Delete, Copy,
	// Paste.
	m_Items = new Box(BoxLayout.Y_AXIS);
	m_Plus = button(PLUS, Bundle.ARCH.getString("Add"),
			StandardIcons.NEW);
	m_Edit = button(EDIT, Bundle.ARCH.getString("Edit"),
			StandardIcons.PROPERTIES);
	m_Minus = button(MINUS, Bundle.ARCH.getString("Delete"),
			 StandardIcons.DELETE);
	m_Copy = button(COPY, Bundle.ARCH.getString("Copy"),
			StandardIcons.COPY);
	m_Paste = button(PASTE, Bundle.ARCH.getString("Paste"),
			 StandardIcons.PASTE);

	if (m_ShowAddDelete) {
	    m_Items.add(m_Plus);
	}

	if (m_ShowEdit) {
	    m_Items.add(m_Edit);
	}

	if (m_ShowAddDelete) {
	    m_Items.add(m_Minus);
	}

	if (m_ShowCopyPaste) {
	    m_Items.add(m_Copy);
	    m_Items.add(m_Paste);
	}

	//  Stick the item panel on the left of the EditableTable
	add(m_Items, BorderLayout.WEST);
    }

    protected void initTable(TableModel model)
    {
	//  Create a new table with our table model.

	m_Table = newTable(model);

	//  Add in an mouse listener.
	m_Table.addMouseListener(new ML());
	//  Set up the table with the correct options.
	m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	// Keeps the button state in step with the selection.
	m_Table.getSelectionModel().addListSelectionListener(this);

	//  Put our table in a scrollpane in the center.
	add(new JScrollPane(m_Table), BorderLayout.CENTER);
    }

    /**
     * Subclasses can override this to supply their own JTableEx.
     */
    protected JTableEx newTable(TableModel model)
    {
	return new JTableEx(model);
    }

    /**
     *  Edit the current selection by sending an edit action to the listeners.
     */

    protected void edit()
    {
	// With Edit hidden, a double-click does nothing.
	if (m_ShowEdit) {
	    actionPerformed(new ActionEvent(this,
					    ActionEvent.ACTION_PERFORMED,
					    EDIT));
	}
    }

    /**
     * Empty hook; subclasses can override it to show a context menu at the event point.
     */
    protected void doPopup(MouseEvent me)
    {
    }

    protected JTableEx m_Table;
    protected List<ActionListener> m_Listeners = new ArrayList<ActionListener>();
    protected Box m_Items;
    protected JButton m_Plus;
    protected JButton m_Edit;
    protected JButton m_Minus;
    protected JButton m_Copy;
    protected JButton m_Paste;
    /**
     * Defaults to 0, so Delete only needs a selected row.
     */
    protected int m_MinRows;
    protected boolean m_ShowAddDelete;
    protected boolean m_ShowEdit;
    protected boolean m_ShowCopyPaste;

    /**
     * Action commands that listeners compare against.
     */
    public static final String PLUS = "plus";
    public static final String EDIT = "edit";
    public static final String MINUS = "minus";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";

    /**
     *  This class handles the keyboard actions. We pass these back to the
     *  event for processing.
     */

    private class NamedAction
	extends AbstractAction
    {
	public NamedAction(String name)
	{
	    m_Name = name;
	}

	public void actionPerformed(ActionEvent event)
	{
	    // Keys forward only when at least one row is selected.
	    if (m_Table.getSelectedRowCount() > 0 && (!MINUS.equals(m_Name) || m_Minus.isEnabled())) {
		ActionEvent e = new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED,
						m_Name);
		EditableTable.this.actionPerformed(e);
	    }
	}

	private String m_Name;
    }

    //  Table that supports a renderer per column.
    public static class JTableEx
	extends ElxTable
    {
	public JTableEx(TableModel model)
	{
	    setModel(model);
	}

	public void setAutoCreateColumns(boolean ac)
	{
	    autoCreateColumnsFromModel = ac;
	}

	public void setColumnRenderer(int col, TableCellRenderer renderer)
	{
	    if (m_ColumnRenderers == null) {
		// The array is sized once, from the model's column count at the first call; col must stay
		// below that count.
		m_ColumnRenderers = new TableCellRenderer [getModel().getColumnCount()];
	    }

	    m_ColumnRenderers[col] = renderer;
	}

	public TableCellRenderer getCellRenderer(int row, int col)
	{
	    TableCellRenderer renderer = null;
	    if (m_ColumnRenderers != null && col < m_ColumnRenderers.length) {
		renderer = m_ColumnRenderers[col];
	    }

	    // Columns without their own renderer fall back to JTable's lookup by class.
	    if (renderer == null) {
		renderer = super.getCellRenderer(row, col);
	    }

	    return renderer;
	}

	private TableCellRenderer m_ColumnRenderers [];
    }

    /**
     *  This class handles the mouse events. We specifically use this to handle
     *  popup events and double click events. We call back to the caller where
     *  this has occurred. The caller is responsible for deciding what to do.
     */

    private class ML
	extends MouseAdapter
    {
	public void mousePressed(MouseEvent me)
	{
	    // Both press and release are checked because platforms differ in which one is the popup
	    // trigger.
	    if (me.isPopupTrigger()) {
		EditableTable.this.doPopup(me);
	    } else {
		super.mousePressed(me);
	    }
	}

	public void mouseReleased(MouseEvent me)
	{
	    if (me.isPopupTrigger()) {
		EditableTable.this.doPopup(me);
	    } else {
		super.mousePressed(me);
	    }
	}

	public void mouseClicked(MouseEvent me)
	{
	    // rowAtPoint returns -1 below the last row, so double-clicking empty space does not start
	    // an edit.
	    if (me.getClickCount() == 2 &&
		EditableTable.this.m_Table.isEnabled()) {
		Point point = me.getPoint();
		int row = EditableTable.this.m_Table.rowAtPoint(point);

		if (row >= 0) {
		    EditableTable.this.edit();
		}
	    }
	}
    }
}
