package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.table.ElxTable;
import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.SpinnerModel;

/**
 * Factory class for creating common components.  Centralizes creation of various
 * components used across the system.  These components include, scroll panes,
 * sample buttons, common JLists, etc.
 * 
 * @see ElxSplitPane 
 * @see TitledBorder
 * 
 * @see StandardIcons
 */
public class SwingFactory
	{
	//--------------------------------------------------------------------------
	public static JToolBar newToolBar ()
		{
		JToolBar ret = new JToolBar ();
		// Rollover shows button borders only on hover. A non-floatable bar cannot be dragged out
		// of its container.
		ret.setRollover (true);
		ret.setFloatable (false);
		
		return ret;
		
		}
	//--------------------------------------------------------------------------
	public static JPanel newTitledPanel (LayoutManager lm, JLabel title)
		{
		JPanel ret = new JPanel ();
		
		ret.setLayout (lm);
		// The title is given as a JLabel rather than as text.
		ret.setBorder (new TitledBorder (title));
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new ElxSplitPane with JComponent's specified.
	 *
	 * @param left first JComponent.
	 * @param right second JComponent.
	 *
	 * @return an ElxSplitPane.
	 */
	public static JSplitPane newHorizontalSplit (Component left, Component right)
		{
		// All split panes come from ElxSplitPane, so its behaviour applies to every split made
		// here.
		return new ElxSplitPane (JSplitPane.HORIZONTAL_SPLIT, left, right);
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new ElxSplitPane with JComponent's specified.
	 *
	 * @param top top JComponent.
	 * @param bottom bottom JComponent.
	 *
	 * @return an ElxSplitPane.
	 */
	public static JSplitPane newVerticalSplit (Component top, Component bottom)
		{
		return new ElxSplitPane (JSplitPane.VERTICAL_SPLIT, top, bottom);
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new dots button with no text name set.
	 *
	 * @return a new dots button.
	 */
	public static JButton newDotsButton ()
		{
		// The button shows only the icon. The "..." below is the component name, not visible text.
		JButton ret = new JButton (StandardIcons.DOTS);
		
		ret.setName ("...");
		// Zero margins keep the button tight around its icon. Every dots button shares this one
		// Insets instance.
		ret.setMargin (EMPTY_INSETS);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new dots button with no text name set.  The given ActionListener
	 * is added to it's listener list.
	 *
	 * @param al actionListener to add.
	 *
	 * @return a new dots button.
	 */
	public static JButton newDotsButton (ActionListener al)
		{
		JButton ret = newDotsButton ();
		
		ret.addActionListener (al);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new dots button with the text name specified.  The given
	 * ActionListener is added to it's listener list.
	 *
	 * @param textName text name to set.
	 * @param al actionListener to add.
	 *
	 * @return a new dots button.
	 */
	public static JButton newDotsButton (String textName, ActionListener al)
		{
		JButton ret = newDotsButton ();
		
		// This replaces the default "..." name.
		ret.setName (textName);
		ret.addActionListener (al);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new ok button.
	 * @return a new ok button.
	 */
	public static JButton newOkButton ()
		{
		// The caption is the localised text loaded in the static block, or the English default.
		JButton ret = new JButton (OK);

		// Component names are fixed identifiers and stay the same whatever language the caption is
		// in.
		ret.setName ("SwingFactory.Ok");
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new ok button with the given ActionListener.
	 *
	 * @param al actionListener to add.
	 *
	 * @return a new ok button.
	 */
	public static JButton newOkButton (ActionListener al)
		{
		JButton ret = newOkButton ();

		ret.addActionListener (al);

		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new cancel button.
	 *
	 * @return a new cancel button.
	 */
	public static JButton newCancelButton ()
		{
		JButton ret = new JButton (CANCEL);
		
		ret.setName ("SwingFactory.Cancel");
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new cancel button with the given ActionListener.
	 *
	 * @param al actionListener to add.
	 *
	 * @return a new cancel button.
	 */
	public static JButton newCancelButton (ActionListener al)
		{
		JButton ret = newCancelButton ();

		ret.addActionListener (al);

		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new apply button.
	 *
	 * @return a new apply button.
	 */
	public static JButton newApplyButton ()
		{
		JButton ret = new JButton (APPLY);
		
		ret.setName ("SwingFactory.Apply");
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new apply button with the given ActionListener.
	 *
	 * @param al actionListener to add.
	 *
	 * @return a new apply button.
	 */
	public static JButton newApplyButton (ActionListener al)
		{
		JButton ret = newApplyButton ();

		ret.addActionListener (al);

		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new close button.
	 *
	 * @return a new close button.
	 */
	public static JButton newCloseButton ()
		{
		JButton ret = new JButton (CLOSE);
		
		ret.setName ("SwingFactory.Close");
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new close button with the given ActionListener.
	 *
	 * @param al actionListener to add.
	 *
	 * @return a new close button.
	 */
	public static JButton newCloseButton (ActionListener al)
		{
		JButton ret = newCloseButton ();

		ret.addActionListener (al);

		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JLabel.  Set the name specified.
	 *
	 * @param name name for the label.
	 *
	 * @return a new JLabel.
	 */
	public static JLabel newLabel (String name)
		{
		JLabel ret = new JLabel ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JButton.  Set the name specified.
	 *
	 * @param name name for the button.
	 *
	 * @return a new JButton.
	 */
	public static JButton newButton (String name)
		{
		JButton ret = new JButton ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JButton.  Set the name specified.  An Action is used as the
	 * button's action, any other listener is added to it.
	 *
	 * @param name name for the button.
	 *
	 * @return a new JButton.
	 */
	public static JButton newButton (String name, ActionListener al)
		{
		JButton ret = null;
		
		// An Action is installed as the button's action, so the button takes its text, icon and
		// enabled state from it and fires it. The Action is not also added as a plain listener,
		// which would fire it twice.
		if (al instanceof Action)
			{
			ret = new JButton ((Action)al);
			ret.setName (name);
			return ret;
			}

		// Any other listener, including null, is simply added, and the button starts with no text.
		ret = new JButton ();
		
		ret.setName (name);
		ret.addActionListener (al);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JCheckBox.  Set the name specified.
	 *
	 * @param name name for the check box.
	 *
	 * @return a new JCheckBox.
	 */
	public static JCheckBox newCheckBox (String name)
		{
		JCheckBox ret = new JCheckBox ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JRadioButton.  Set the name specified.
	 *
	 * @param name name for the radio button.
	 *
	 * @return a new JRadioButton.
	 */
	public static JRadioButton newRadioButton (String name)
		{
		JRadioButton ret = new JRadioButton ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JList with a white background.
	 *
	 * @return a new JList.
	 */
	@SuppressWarnings("unchecked")
	public static JList newList ()
		{
		JList ret = new JList ();
		
		// Every JList made here gets a white background, whatever the look and feel default is.
		ret.setBackground (Color.WHITE);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	public static JList newList (Object[] listData)
		{
		JList ret = new JList (listData);
		
		ret.setBackground (Color.WHITE);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	public static JList newList (Vector<?> listData)
		{
		// The list shows the Vector's contents. Changing the Vector afterwards does not notify the
		// list.
		JList ret = new JList (listData);
		
		ret.setBackground (Color.WHITE);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	public static JList newList (ListModel dataModel)
		{
		JList ret = new JList (dataModel);
		
		ret.setBackground (Color.WHITE);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JList.  Set the name specified.
	 *
	 * @param name name for the list.
	 *
	 * @return a new JList.
	 */
	@SuppressWarnings("unchecked")
	public static JList newList (String name)
		{
		JList ret = new JList ();
		
		ret.setBackground (Color.WHITE);
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	public static JList newList (String name, Object[] listData)
		{
		JList ret = new JList (listData);
		
		ret.setBackground (Color.WHITE);
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	public static JList newList (String name, Vector<?> listData)
		{
		JList ret = new JList (listData);
		
		ret.setBackground (Color.WHITE);
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JTabbedPane.  Set the name specified.
	 *
	 * @param name name for the tabbed pane.
	 *
	 * @return a new JTabbedPane.
	 */
	public static JTabbedPane newTabbedPane (String name)
		{
		JTabbedPane ret = new JTabbedPane ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JTextField.  Set the name specified.
	 *
	 * @param name name for the text field.
	 *
	 * @return a new JTextField.
	 */
	public static JTextField newTextField (String name)
		{
		JTextField ret = new JTextField ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JPasswordField.  Set the name specified.
	 *
	 * @param name name for the text field.
	 *
	 * @return a new JPasswordField.
	 */
	public static JPasswordField newPasswordField (String name)
		{
		JPasswordField ret = new JPasswordField ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JTextField.  Set the name specified.
	 *
	 * @param name name for the text field.
	 * @param columns number of columns.
	 *
	 * @return a new JTextField.
	 */
	public static JTextField newTextField (String name, int columns)
		{
		// The column count only sets the preferred width, and 0 leaves the width to the text.
		JTextField ret = new JTextField (columns);
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	public static JTextField newTextField (String name, String value, int columns)
		{
		JTextField ret = new JTextField (value, columns);
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JTextArea.  Set the name specified.
	 *
	 * @param name name for the text area.
	 *
	 * @return a new JTextArea.
	 */
	public static JTextArea newTextArea (String name)
		{
		JTextArea ret = new JTextArea ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	public static JTextArea newTextArea (String name, int rows)
		{
		// This builds on the single-argument form, so the name is set the same way there.
		JTextArea ret = newTextArea (name);
		
		// The row count only sets the preferred height.
		ret.setRows (rows);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new ElxTable.
	 *
	 * @return a new ElxTable.
	 */
	public static JTable newTable ()
		{
		// Tables made here are ElxTable instances, though the declared return type is JTable.
		return new ElxTable ();
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new ElxTable.  Set the name specified.
	 *
	 * @param name name for the table.
	 *
	 * @return a new ElxTable.
	 */
	public static JTable newTable (String name)
		{
		JTable ret = new ElxTable ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JSpinner.  Set the name specified.
	 *
	 * @param name name for the spinner.
	 *
	 * @return a new JSpinner.
	 */
	public static JSpinner newSpinner (String name)
		{
		JSpinner ret = new JSpinner ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	public static JSpinner newSpinner (String name, SpinnerModel model)
		{
		JSpinner ret = new JSpinner (model);
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JComboBox.  Set the name specified.
	 *
	 * @param name name for the combo box.
	 *
	 * @return a new JComboBox.
	 */
	public static JComboBox newComboBox (String name)
		{
		JComboBox ret = new JComboBox ();
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JComboBox.  Set the name specified.
	 *
	 * @param name name for the combo box.
	 *
	 * @return a new JComboBox.
	 */
	@SuppressWarnings("unchecked")
	public static JComboBox newComboBox (String name, ComboBoxModel model)
		{
		JComboBox ret = new JComboBox (model);
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JComboBox.  Set the name specified.
	 *
	 * @param name name for the combo box.
	 *
	 * @return a new JComboBox.
	 */
	@SuppressWarnings("unchecked")
	public static JComboBox newComboBox (String name, Object[] items)
		{
		JComboBox ret = new JComboBox (items);
		
		ret.setName (name);
		
		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JComboBox.  Set the name specified.
	 *
	 * @param name name for the combo box.
	 *
	 * @return a new JComboBox.
	 */
	@SuppressWarnings("unchecked")
	public static JComboBox newComboBox (String name, Vector<?> items)
		{
		JComboBox ret = new JComboBox (items);
		
		ret.setName (name);
		
		return ret;
		}
	/**
	 * Get a new I18NComboBox.  Set the name specified.
	 *
	 * @param name name for the combo box.
	 *
	 * @return a new I18NComboBox.
	 */
	public static I18NComboBox newI18NComboBox (String name, Name[] items)
		{
		// The combo box comes from I18NComboBox.apply rather than a constructor, and only the name
		// is set here.
		I18NComboBox ret = I18NComboBox.apply (items);

		ret.setName (name);

		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new ScrollPane with the JComponent specified and scroll bars.
	 *
	 * @param name of the scroll pane.
	 * @param view component to view on the scroll pane.
	 *
	 * @return a ScrollPane.
	 *
	 * @see #newScrollPane (String, JComponent, int, int)
	 */
	public static JScrollPane newScrollPane (String name, JComponent view)
		{
		// Both scroll bars use Swing's default as-needed policy.
		JScrollPane ret = new JScrollPane (view);

		ret.setName (name);

		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new ScrollPane with the JComponent specified.
	 *
	 * @param name of the scroll pane.
	 * @param view component to view on the scroll pane.
	 * @param vsbPolicy vertical scroll bar policy.
	 * @param hsbPolicy horizontal scroll bar policy.
	 * 
	 * @return a ScrollPane.
	 *
	 * @see #newScrollPane (String, JComponent)
	 */
	public static JScrollPane newScrollPane (
		String name, JComponent view, int vsbPolicy, int hsbPolicy)
		{
		// vsbPolicy must be a ScrollPaneConstants vertical value and hsbPolicy a horizontal one.
		// JScrollPane rejects a value from the wrong axis.
		JScrollPane ret = new JScrollPane (view, vsbPolicy, hsbPolicy);

		ret.setName (name);

		return ret;
		}
	//--------------------------------------------------------------------------
	/**
	 * Get a new JDateChooser.  Set the name specified.
	 *
	 * @param name name for the date chooser.
	 *
	 * @return a new JDateChooser.
	 */
	public static JDateChooser newDateChooser (String name)
		{
		JDateChooser ret = new JDateChooser ();

		ret.setName (name);

		return ret;
		}
	//--------------------------------------------------------------------------
	/*
	 * Class data.
	 */
	public static final Insets EMPTY_INSETS = new Insets (0, 0, 0, 0);
	//--------------------------------------------------------------------------
	/*
	 * Static data.
	 */
	private static String
		APPLY = "Apply", CANCEL = "Cancel", OK = "Ok", CLOSE = "Close";

	/**
	 * The English literals stay in place if the bundle cannot be loaded. If a key fails partway,
	 * the captions assigned before it stay localised and the rest keep their defaults.
	 */
	static
		{
		try
			{
			// Keys follow the pattern <component name>.text, matching the names set on the
			// buttons.
			APPLY = Bundle.ARCH.getString ("SwingFactory.Apply.text");
			CANCEL = Bundle.ARCH.getString ("SwingFactory.Cancel.text");
			OK = Bundle.ARCH.getString ("SwingFactory.Ok.text");
			CLOSE = Bundle.ARCH.getString ("SwingFactory.Close.text");
			}
		catch (Throwable ignore)
			{
			}
		}
	//--------------------------------------------------------------------------
	}

// FINIS
