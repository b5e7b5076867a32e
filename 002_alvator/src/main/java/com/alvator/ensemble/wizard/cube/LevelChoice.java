package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.IRenderable2;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.icons.EnsembleIcons;

import java.util.Locale;

import javax.swing.Icon;

/** 
 * A choice for a column level: a sort node with an icon
 */
public class LevelChoice extends SortNode implements IRenderable2, Comparable<LevelChoice> {
    public LevelChoice(AxesPanel.Choice choice) {
        this(choice.getRenderableName(), choice.getRenderableIcon());
    }

    /**
     * Every sort setting is copied from the node. The icon alone decides isHierarchy.
     */
    public LevelChoice(SortNode node, Icon icon) {
        setName(node.getName());
        setSortOrder(node.getSortOrder());
        setGroupOn(node.getGroupOn());
        setGroupData(node.getGroupData());
        setDerivedField(node.getDerivedField());
        setShowTotals(node.isShowTotals());
        setTotalTitle(node.getTotalTitle());
        m_Icon = icon;
    }

    public LevelChoice(String name, Icon icon) {
        setName(name);
        m_Icon = icon;
        // A new level sorts ascending and groups on each value.
        setSortOrder("Ascending");
        setGroupOn("Each Value");
    }

    /**
     * Level choices are ordered by name
     */
    public int compareTo(LevelChoice other) {
        // Only the name is compared, so two choices with the same name compare as equal.
        return getName().compareTo(other.getName());
    }

    /**
     * Return whether this particular level choice represents an element
     * of a hierarchy.
     */
    public boolean isHierarchy() {
        // This compares icon references, not icon contents.
        return m_Icon == EnsembleIcons.HIERARCHY;
    }

    /**
     * Return the name adorned with the groupOn period
     */
    public String getRenderableName() {
        if (isHierarchy()) {
            return getName();

        } else if ("Each Value".equals(getGroupOn())) {
            return getName();

        } else {
            // The result is the name, a dot, then the translated group label.
            return getName() + '.' + groupI18N(getGroupOn());
        }
    }

    /**
     * Return the icon
     */
    public Icon getRenderableIcon() {
        return m_Icon;
    }

    /**
     * Return the i18n version of the design-time groupOn
     */
    private String groupI18N(String groupOn) {
        // Locale.ENGLISH keeps the uppercased key independent of the default locale. "Each Value"
        // maps to "Group.EACH_VALUE".
        String s = groupOn.replace(' ', '_').toUpperCase(Locale.ENGLISH);
        return I18N.ENSEMBLE.getString("Group." + s);
    }

    private Icon m_Icon;
}
