/*
 * Every method takes a bundle base name and a key naming the text; newButton also takes the
 * listener for the button's action.
 */
package com.alvator.i18n;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Makes components labelled from the resource bundles.
 */
public interface IUIFactory
{
  public String getString(String baseName, String key);

  public JLabel newLabel(String baseName, String key);

  public JCheckBox newCheckBox(String baseName, String key);

  public JButton newButton(String baseName, String key, ActionListener a);
}
