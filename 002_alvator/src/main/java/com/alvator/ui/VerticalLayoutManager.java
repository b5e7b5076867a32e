/*
 * Stacks every child of a container from top to bottom at x = 0, each as tall as its preferred
 * height and as wide as the widest child's preferred width. Both size queries return that same
 * total, and the add and remove hooks do nothing because the children are read from the container
 * on each call.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class VerticalLayoutManager implements LayoutManager
{
    public void addLayoutComponent(final String name, final Component component)
    {
    }

    public void layoutContainer(final Container container)
    {
        // Only the width is used: every child is stretched to the widest preferred width, not to
        // the container's actual width; children 80 and 120 wide both get 120.
        final Dimension size = minimumLayoutSize(container);
        int y = 0;
        final Component[] components = container.getComponents();

        for (int lpc = 0; lpc < components.length; lpc++)
        {
            final Dimension preferred = components[lpc].getPreferredSize();
            components[lpc].setLocation(0, y);
            components[lpc].setSize(size.width, preferred.height);
            y += preferred.height;
        }
    }

    public Dimension minimumLayoutSize(final Container parent)
    {
        final Dimension out = new Dimension(0, 0);
        final Component[] components = parent.getComponents();

        for (int lpc = 0; lpc < components.length; lpc++)
        {
            final Dimension preferred = components[lpc].getPreferredSize();
            out.width = Math.max(out.width, preferred.width);
            out.height += preferred.height;
        }

        return out;
    }

    public Dimension preferredLayoutSize(final Container parent)
    {
        return minimumLayoutSize(parent);
    }

    public void removeLayoutComponent(final Component component)
    {
    }
}
