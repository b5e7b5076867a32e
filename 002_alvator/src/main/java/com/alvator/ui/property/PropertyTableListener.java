package com.alvator.ui.property;

import com.alvator.i18n.Name;
import com.alvator.property.PropertyHolder;

import java.util.List;

/**
 * Told by a PropertyTable when the user changed a property; holders are all the beans the table
 * shows.
 */
public interface PropertyTableListener {
    void propertyChanged(Name name, List<? extends PropertyHolder> holders);
}
