package com.alvator.ui;

import javax.swing.Icon;

/**
 * An item that list, table and tree renderers show with its own name and icon.
 */
public interface IRenderable {
    String getName();
    Icon getIcon();
}
