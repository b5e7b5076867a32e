package com.alvator.i18n;

import com.alvator.util.StringUtil;
import com.alvator.util.VariableSubstitution;

import java.awt.Image;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Utility class for I18N.
 */
public class I18NUtil {
  /**
   * Utility to abstract code to lookup a sequence of bundles.
   */
  public static String[] getStrings(ResourceBundle bundle, String[] keys) {
    // Throws MissingResourceException on the first absent key; no partial array is returned.
    String[] strings = new String[keys.length];
    for (int ii = 0; ii < keys.length; ii++) {
      strings[ii] = bundle.getString(keys[ii]);
    }
    return strings;
  }

  /**
   * Utility to abstract code to lookup a sequence of bundles.
   */
  public static Name[] getNames(ResourceBundle bundle, String[] keys) {
    Name[] names = new Name[keys.length];
    for (int ii = 0; ii < keys.length; ii++) {
      names[ii] = I18NName.apply(keys[ii], bundle, keys[ii]);
    }
    return names;
  }

  /**
   * A convenience method to lookup i18n resource <code>key</code> in
   * the given bundle and then format this using the <code>MessageFormat</code> syntax, using the <code>fixed</code> arguments.
   * @return the formatted text
   */
  public static String getString(ResourceBundle bundle, String key, Object ... fixed) {
    String text = bundle.getString(key);
    // Empty text is returned unformatted. Quotes are doubled so MessageFormat keeps apostrophes
    // literal, which also means quoting cannot escape braces: "Can't open {0}" with "a.txt" gives
    // "Can't open a.txt".
    if (StringUtil.isEmpty(text)) return text;
    text = text.replace("'", "''");
    return MessageFormat.format(text, fixed);
  }

  /**
   * A convenience method to lookup icon resources and instantiate them as Swing <code>ImageIcon</code>.
   * The lookup is performed by finding a resource with the key <code>key.Icon</code>.
   * The resource value is the name of an image file or URL relative to the root of the classloading tree.
   * The resource value may contain ${v} escapes and only supports variable names as ${v} where <code>v</code> is resource bundle property name.
   * @param bundle where to lookup strings for converting ${v} expressions into Strings
   * @param key the key for the Icon
   * @return the icon, or null if the image resource is not found.
   */
  public static ImageIcon getIcon(ResourceBundle bundle, String key) {
    // The key.Icon lookup and substitution run outside the try, so a missing key throws; only a
    // resource that cannot be found or loaded gives null.
    final String icon_name = bundle.getString(key + ".Icon");
    final String icon_file = VariableSubstitution.substitute(icon_name, new ResourceBundleLookup(bundle));
    try {
      // Resolved by the context class loader, so the path is relative to the classpath root, for
      // example "images/open.gif".
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      final URL picture = loader.getResource(icon_file);
      if (picture == null) {
        return null;
      }
      return new ImageIcon(picture);
    }
    catch (Throwable ouch) {}
    return null;
  }

  /**
   * Null passes through, so a missing icon stays missing. The result is size by size, ignoring the
   * original aspect ratio.
   */
  public static ImageIcon scale(ImageIcon icon, int size) {
    if (icon == null) {
      return null;
    } else {
      Image image = icon.getImage(); 
      Image newIcon = image.getScaledInstance(size, size, Image.SCALE_SMOOTH);
      return new ImageIcon(newIcon);
    }
  }

  /***
   * Like <code>bundle.getString(key)</code> except it returns
   * <code>notFound</code> rather than throwing an exception.
   */
  public static String getStringOrElse(ResourceBundle bundle, String key,
                                       String notFound) {
    // Catches any Throwable, including a null key, and returns notFound.
    try {
      return bundle.getString(key);
    } catch (Throwable ouch) {
      return notFound;
    }
  }

  public static JButton getButton(ResourceBundle bundle, String key) {
    // Null text gives an icon-only button, but a missing key.Icon or key.Tip entry still throws.
    String text = getStringOrElse(bundle, key, null);
    JButton button = new JButton(text, getIcon(bundle, key));
    button.setToolTipText(getString(bundle, key + ".Tip"));
    button.setActionCommand(key);
    return button;
  }

  public static JButton getButton(ResourceBundle bundle, String key, int scale) {
    String text = getStringOrElse(bundle, key, null);
    ImageIcon icon = getIcon(bundle, key);
    icon = scale(icon, scale);
    JButton button = new JButton(text, icon);
    button.setToolTipText(getString(bundle, key + ".Tip"));
    button.setActionCommand(key);
    return button;
  }

  public static String getErrorMsg(String header, Throwable e) {
    // Error.Unknown is read even when the message is present, so BASE must define it. The cause's
    // message is passed as is and may be null.
    String unknown = Bundle.BASE.getString("Error.Unknown");
    String msg = e.getLocalizedMessage();
    if (null == msg) msg = unknown;
    if (null == e.getCause()) {
      return getString(Bundle.BASE, "Error.Details",header, msg);
    } else {
      String cause = e.getCause().getLocalizedMessage();
      return getString(Bundle.BASE, "Error.DetailsWithCause",
                       header, msg, cause);
    }
  }
}
