/*
 * Builds a unit field with no border, whose unit combo takes the text field's font and background
 * and has its border stripped, and defines two shared unit tables for it.
 */
package com.alvator.ui.property;

import com.alvator.ui.ComboUtil;
import com.alvator.ui.UnitField;

/**
 * A borderless {@link UnitField} for use in property editors.
 *
 */
public class PropertyUnitField extends UnitField
{
    /**
     * The mm entry's value equals the in entry's 1440 divided by 25.4.
     */
    public static final UnitType[] SHORT_MEASURES =
    {
        new UnitType("px", 20.0, 0),
        new UnitType("tw", 1.0, 0),
        new UnitType("in", 1440.0, 4),
        new UnitType("mm", 56.69291338582678, 4),
    };
    
    public static final UnitType[] SHORT_PT_MEASURES =
    {
        new UnitType("pt", 20.0, 1),
        new UnitType("tw", 1.0, 0),
    };

    public PropertyUnitField(UnitType[] unitTypes, int width) {
        super(unitTypes, width);
        m_Field.setBorder(null);
        m_Combo.setFont(m_Field.getFont());
        m_Combo.setBackground(m_Field.getBackground());
        ComboUtil.stripComboBorder(m_Combo);
    }
    
    
    /**
     * DEFAULT is the in entry of SHORT_MEASURES.
     */
    public static UnitType DEFAULT = SHORT_MEASURES[2];
}
