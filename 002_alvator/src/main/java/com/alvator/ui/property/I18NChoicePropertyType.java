package com.alvator.ui.property;

import com.alvator.property.ChoicePropertyType;

/**
 * A choice property whose choices are shown through the resource bundles (I18NChoiceRenderer).
 */
public class I18NChoicePropertyType extends ChoicePropertyType {
    public I18NChoicePropertyType(String name, Object[] choices, boolean editable) {
        super(name, choices, editable, true);
    }
}
