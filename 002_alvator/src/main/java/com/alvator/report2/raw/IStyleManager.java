package com.alvator.report2.raw;

import com.alvator.property.IStyle;
import com.alvator.report2.raw.model.Style;

import java.util.Map;

/** Looks up and adds the styles of a report or stylesheet. */
public interface IStyleManager
{
    /** @return the named style, or null. */
    IStyle lookupStyle(String name);
    String[] getStyleNames();
    /** @return the named style, or the default style; never null. */
    IStyle getStyle(String name);
    int getStyleCount();
    void addStyle(IStyle style);
    Map<String, Style> getStyleMap();
}
