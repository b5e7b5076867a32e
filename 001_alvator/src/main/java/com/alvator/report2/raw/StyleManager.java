/*
 * Adapts a RawReport to the style-manager interface by passing style lookup, counting, adding and
 * listing through to the report and its resource provider. A missing style yields null from
 * lookupStyle but the current default style from getStyle.
 */
package com.alvator.report2.raw;

import com.alvator.i18n.Name;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.IStyle;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Style;

import java.util.Arrays;
import java.util.Map;

import nucleus.Elixir;

public class StyleManager implements IStyleManager{

    public static boolean isInherited(final Name name){
        return m_MasterPropertyList.isInherited(name);
    }

    /**
     * Fetched once at class load and shared by every instance.
     */
    private static IMasterPropertyList m_MasterPropertyList = Elixir.get(IMasterPropertyList.class);

    public StyleManager(final RawReport report){
        m_Report = report;
    }

    @Override
    public IStyle lookupStyle(final String name){
        if (name == null) {
            return null;
        }

        final Style prototype = m_Report.getResourceProvider().getStyle(name);

        if (prototype == null) {
            return null;
        }

        return prototype;
    }

    @Override
    public String[] getStyleNames(){
        // One extra slot holds the empty name, which sorts first. For example, styles "b" and "a"
        // give ["", "a", "b"].
        final String[] styleNames = new String[m_Report.getStyleCount() + 1];
        int i = 0;

        styleNames[i] = "";

        for (final Style style : m_Report.getStyleMap().values()) {
            styleNames[++i] = style.getName();
        }

        Arrays.sort(styleNames);

        return styleNames;
    }

    @Override
    public IStyle getStyle(final String name){
        IStyle style = null;

        if (name != null) {
            style = m_Report.getStyle(name);
        }

        if (style == null) {
            style = DefaultStyle.current();
        }

        return style;
    }

    @Override
    public int getStyleCount(){
        return m_Report.getStyleCount();
    }

    @Override
    public void addStyle(final IStyle style){
        // Only Style instances are accepted; any other IStyle throws ClassCastException.
        m_Report.addStyle((Style) style);
    }

    @Override
    public Map<String, Style> getStyleMap(){
        return m_Report.getStyleMap();
    }

    /**
     * Only base-name references are rewritten. oldName must be non-null.
     */
    public void renameStyle(final String oldName, final String newName){
        for (final Style style : m_Report.getStyleMap().values()) {
            if (oldName.equals(style.getBaseName())) {
                style.setBaseName(newName);
            }
        }
    }

    private RawReport m_Report;
}
