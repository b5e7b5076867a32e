/*
 * Holds a category's raw name plus a display name and icon looked up in a resource bundle; the
 * nested comparator orders categories by raw name.
 */
package com.alvator.arch.categorytype;

import com.alvator.ui.ImageManager;

import java.util.ResourceBundle;

public class Category extends UIElement {
  public static class Comparator implements java.util.Comparator<Category> {
    public int compare(Category m1, Category m2) {
      return m1.getName().compareTo(m2.getName());
    }
  }

  private String m_DisplayName;

  public Category(String name, ResourceBundle resourceBundle) {
    this(name, name, resourceBundle);
  }

  public Category(String name, String displayName,
      ResourceBundle resourceBundle) {
    // Sets m_Name directly, so getName() returns the raw key rather than the localized text.
    m_Name = name;
    m_DisplayName = displayName;
    try {
      // The display name is itself a bundle key, e.g. display "Tools" reads keys "Tools" and
      // "Tools-icon"; a missing key prints the trace and keeps the unlocalized text or a null
      // icon.
      m_DisplayName = resourceBundle.getString(m_DisplayName);
      m_Icon =
          ImageManager.getIconResource(resourceBundle.getString(displayName
              + "-icon"));
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  public String getName() {
    return m_Name;
  }

  @Override
  public String getRenderableName() {
    return m_DisplayName;
  }

  @Override
  public String toString() {
    return m_DisplayName;
  }
}
