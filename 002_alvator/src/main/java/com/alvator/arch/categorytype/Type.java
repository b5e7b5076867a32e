package com.alvator.arch.categorytype;

import java.util.ResourceBundle;

/**
 * getName returns the raw key, used for lookups and sorting; getRenderableName returns the
 * localized text.
 */
public class Type extends UIElement {
  /**
   * Orders by raw key.
   */
  public static class Comparator implements java.util.Comparator<Type> {
    public int compare(Type m1, Type m2) {
      return m1.getName().compareTo(m2.getName());
    }
  }

  // Raw key; the inherited m_Name keeps the localized display name
  private String m_Name;

  public Type(String name, ResourceBundle resourceBundle) {
    super(name, resourceBundle);
    m_Name = name;
  }

  public String getName() {
    return m_Name;
  }
}
