/*
 * Builds Swing components whose texts come from resource bundles named by a base name. Each lookup
 * goes through getBundle, which loads the bundle for the default locale anew and wraps it in
 * RBWrapper, so a missing key throws MissingResourceException. Button and radio button factories
 * use the key as the action command, and the combo box factories install I18NCellRenderer or
 * LocaleCellRenderer, which translate item strings when a cell is painted.
 */
package com.alvator.i18n;

import com.alvator.util.StringUtil;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A factory class for producing UI components in an 
 * internationalized manner.
 *
 */
public class UIFactory implements IUIFactory, Serializable
{
  /**
   * Called on every lookup; the wrapper cast requires a property-file bundle, otherwise
   * ClassCastException is thrown.
   */
  public static ResourceBundle getBundle(String baseName) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    ResourceBundle bundle = ResourceBundle.getBundle(baseName, Locale.getDefault(), loader);
    return new RBWrapper(bundle);
  }

  public String getString(String baseName, String key) {
    ResourceBundle bundle = getBundle(baseName);
    return bundle.getString(key);
  }

  /**
   * Each key is the prefix plus the suffix, for example bundleKey "Menu." and keys {"Open","Save"}
   * look up "Menu.Open" and "Menu.Save"; the result keeps the order of keys and is empty for an
   * empty array.
   */
  public String[] getStrings(String baseName, String bundleKey, String[] keys) {
    ResourceBundle bundle = getBundle(baseName);
    String[] result = new String[keys.length];
    for (int ii = 0; ii < result.length; ii++) {
      result[ii] = bundle.getString(bundleKey + keys[ii]);
    }
    return result;
  }

  /**
   * Uses the same prefix-plus-suffix keys as getStrings, but wraps each text in a Name.
   */
  public Name[] getNames(String baseName, String bundleKey, String[] keys) {
    ResourceBundle bundle = getBundle(baseName);
    Name[] result = new Name[keys.length];
    for (int ii = 0; ii < result.length; ii++) {
      result[ii] = new Name(bundle.getString(bundleKey + keys[ii]));
    }
    return result;
  }

  public String getString(String baseName, String key, Object[] parms) {
    // As in I18NUtil.getString, quotes are doubled, so a single apostrophe is shown as is.
    return MessageFormat.format(getString(baseName, key).replace("'", "''"), parms);
  }

  public String getString(String baseName, String key, String parm) {
    Object[] parms = {parm};
    return getString(baseName, key, parms);
  }

  /**
   * The tip key is the key with ".Tip" appended, as "Ok" becomes "Ok.Tip".
   */
  public String getTip(String baseName, String key) {
    return getString(baseName, key + ".Tip");
  }

  /**
   * tipKey is a full key, not a suffix; when null or empty the button gets no tooltip.
   */
  public JButton newButton(String baseName, String key, String tipKey)
  {
    JButton b = new JButton();
    b.setText(getString(baseName, key));
    b.setActionCommand(key);
    if (StringUtil.notEmpty(tipKey)) {
      b.setToolTipText(getString(baseName, tipKey));
    }
    return b;
  }

  /**
   * A null listener is allowed and leaves the button without one.
   */
  public JButton newButton(String baseName, String key, ActionListener a)
  {
    JButton b = new JButton();
    b.setText(getString(baseName, key));
    b.setActionCommand(key);
    if (a != null) {
      b.addActionListener(a);
    }
    return b;
  }

  public JCheckBox newCheckBox()
  {
    return new JCheckBox();
  }

  public JCheckBox newCheckBox(String baseName, String key)
  {
    return new JCheckBox(getString(baseName, key));
  }

  public JCheckBox newCheckBox(String baseName, String key, boolean selected) {
    return new JCheckBox(getString(baseName, key), selected);
  }

  public JComboBox newComboBox(String[] items) {
    return new JComboBox(items);
  }

  /**
   * The renderer shows each item's toString as a key looked up in rb, so every non-empty item must
   * exist in that bundle.
   */
  public JComboBox newComboBox(ResourceBundle rb, Vector items) {
    JComboBox b = new JComboBox(items);
    b.setRenderer(new I18NCellRenderer(rb));
    return b;
  }

  public JComboBox newComboBox(ResourceBundle rb, String[] items) {
    JComboBox b = new JComboBox(items);
    b.setRenderer(new I18NCellRenderer(rb));
    return b;
  }

  public JComboBox newComboBox(ResourceBundle rb, Object[] items) {
    JComboBox b = new JComboBox(items);
    b.setRenderer(new I18NCellRenderer(rb));
    return b;
  }

	/**
	 * Items are shown as their own text except two fixed names, which LocaleCellRenderer
	 * translates through baseName.
	 */
	public JComboBox newLocaleComboBox(String baseName, Object[] items) {
			JComboBox b = new JComboBox(items);
			b.setRenderer(new LocaleCellRenderer(baseName));
			return b;
	}

  public JLabel newLabel(String baseName, String key)
  {
    return new JLabel(getString(baseName, key));
  }

  public JRadioButton newRadioButton() {
    return new JRadioButton();
  }

  public JRadioButton newRadioButton(String baseName, String key) {
    JRadioButton b = new JRadioButton();
    b.setText(getString(baseName, key));
    b.setActionCommand(key);
    return b;
  }

  /**
   * Icon, command and tooltip all come from the Action; its NAME must be non-null, since toString
   * is called on it.
   */
  public JToggleButton newToggleButton(String baseName, Action a) {
    JToggleButton b = new JToggleButton((Icon)a.getValue(Action.SMALL_ICON));
    b.setActionCommand((String)a.getValue(Action.ACTION_COMMAND_KEY));
    b.setToolTipText(a.getValue(Action.NAME).toString());
    return b;
  }

  private static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

  /**
   * One label instance is reconfigured and returned for every cell, so each call must set text,
   * font and colours again.
   */
  public static final class I18NCellRenderer
        extends    JLabel
        implements ListCellRenderer<Object>, TableCellRenderer
  {
    private ResourceBundle m_RB;

    public I18NCellRenderer(ResourceBundle bundle) {
      setOpaque(true);
      m_RB = bundle;
    }

    public Component getListCellRendererComponent(
      JList   list,
      Object  value,
      int     index,
      boolean isSelected,
      boolean cellHasFocus)
    {
      setFont(list.getFont());
      String string = (value != null) ? value.toString() : null;
      if (StringUtil.notEmpty(string)) {
        // A non-empty value whose string is not a key throws MissingResourceException while
        // painting; null or empty strings are shown as given.
        setText(m_RB.getString(string));
      } else {
        setText(string);
      }

      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      return this;
    }

    // Implementation of the TableCellRenderer interface.
    public Component getTableCellRendererComponent(
      JTable  table,
      Object  value,
      boolean isSelected,
      boolean hasFocus,
      int     row,
      int     column)
    {
      setFont(table.getFont());
      String string = (value != null) ? value.toString() : null;
      if (StringUtil.notEmpty(string)) {
        setText(m_RB.getString(string));
      } else {
        setText(string);
      }

      if (isSelected) {
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
      } else {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
      }

      return this;
    }
  }
	/**
	 * Translates only the strings "Template Locale" and "Default Locale" through the module's
	 * bundle, loaded again on each paint; any other value shows its own toString.
	 */
	public static final class LocaleCellRenderer extends JLabel
																									implements ListCellRenderer<Object> {
			private String m_Module;

			public LocaleCellRenderer(String module) {
					setOpaque(true);
					m_Module = module;
			}

			public Component getListCellRendererComponent
					(
					 JList   list,
					 Object  value,
					 int     index,
					 boolean isSelected,
					 boolean cellHasFocus)
			{
					setFont(list.getFont());
					try {
							String string = value.toString();
							if (string.equals("Template Locale") ||
									string.equals("Default Locale")) {
									ResourceBundle bundle =
											UIFactory.getBundle(m_Module);
									string = bundle.getString(string);
							}
							setText(string);
					}
					catch (Exception e) {
							// Any failure, including a null value, is printed, and the label shows
							// the value's own text, or nothing for a null value.
							System.err.println("Exception : "+e);
							setText(value != null ? value.toString() : "");
					}
					if (isSelected) {
							setBackground(list.getSelectionBackground());
							setForeground(list.getSelectionForeground());
					} else {
							setBackground(list.getBackground());
							setForeground(list.getForeground());
					}
					return this;
			}
	}
}
