/*
 * Static helpers that pass text straight to Swing constructors and setters, with no bundle lookup,
 * so callers can set literal, untranslated titles and labels in one place.
 */
package com.alvator.i18n;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class I18NBypass {
  public static void setTitle(JFrame f, String t) { f.setTitle(t); }
  public static JMenu newMenu(String t) { return new JMenu(t); }
  public static JMenuItem newMenuItem(String t) { return new JMenuItem(t); }
  public static JLabel newLabel(String t) { return new JLabel(t); }
  public static JButton newButton(String t) { return new JButton(t); }
  public static JCheckBox newCheckBox(String t) { return new JCheckBox(t); }
  public static JDialog newDialog(JFrame f, String t, boolean m) { return new JDialog(f, t, m); }
}
