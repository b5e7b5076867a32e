/*
 * Lays out only the first child of a container, placing it at the origin at its preferred size.
 * That first child also decides the container's minimum and preferred sizes. Every other child is
 * shrunk to zero at (-1, -1). The manager keeps no state and reads the children from the parent on
 * each call.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class TopLeftLayoutManager implements LayoutManager
{
    /********************************************
     * LayoutManager method
     ********************************************/
    public void addLayoutComponent(String name, Component c)
    {
        // do nothing
    }

    /********************************************
     * LayoutManager method
     ********************************************/
    public void layoutContainer(Container parent)
    {
        Component[] components = parent.getComponents();

        if (components.length > 0) {
            components[0].setLocation(0, 0);
            components[0].setSize(components[0].getPreferredSize());

            // Later children stay in the container but take no space and sit just outside the
            // visible area.
            for (int i = 1; i < components.length; ++i) {
                components[i].setLocation(-1, -1);
                components[i].setSize(0, 0);
            }
        }
    }

    /********************************************
     * LayoutManager method
     ********************************************/
    public Dimension minimumLayoutSize(Container parent)
    {
        Component[] components = parent.getComponents();

        // An empty container reports 0 by 0, as in preferredLayoutSize.
        if (components.length > 0)
            return components[0].getMinimumSize();
        else
            return new Dimension(0, 0);
    }

    /********************************************
     * LayoutManager method
     ********************************************/
    public Dimension preferredLayoutSize(Container parent)
    {
        Component[] components = parent.getComponents();

        if (components.length > 0)
            return components[0].getPreferredSize();
        else
            return new Dimension(0, 0);
    }

    /********************************************
     * LayoutManager method
     ********************************************/
    public void removeLayoutComponent(Component c)
    {
        // do nothing
    }
}
