/*
 * Adapts the sort dialog to a single cube level. The group-on choices depend on the schema type of
 * the level's column, derived fields are turned off, and the only name offered is the level's own.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.sort.SortDialog;
import com.alvator.i18n.Name;

import javax.swing.JFrame;

/**
 * The level dialog inspects the schema for the column type of the
 * level, which determines the available groupOn choices.
 */
public class LevelDialog extends SortDialog {

    public LevelDialog(JFrame frame, DataSchema schema, LevelChoice choice, boolean isNew) {
        super(frame, I18N.ENSEMBLE.getString("LevelDialog.TITLE"), schema, choice, isNew, true);
    }

    protected Name[] getGroupOn() {
        if (m_Schema != null) {
            // When there is no schema, or the level's name is not a column in it, no group-on
            // choices are offered.
            int index = m_Schema.getColumnIndex(getNode().getName());
            if (index < 0) {
                return new Name[0];
            } else {
                String[] groupOn = GrouperFactory.getGroupOnNames(m_Schema.getColumnType(index));
                return getGroupDisplayNames(groupOn);
            }
        } else {
            return new Name[0];
        }
    }

    protected boolean hasDerivedField() {
        return false;
    }

    protected String[] getNames() {
        return new String[]{getNode().getName()};
    }
}
