package com.alvator.canvas.toolbox;

import com.alvator.canvas.diagram.MouseTool;

import javax.swing.Icon;

/**
 * An encapsulation of the information necessary to make a {@link Toolbox} choice.
 */
public interface IChoice
{
    /**
     * Get the choice name, which is used for the tool tip.
     * @return The choice name.
     */
    String getChoiceName();

    /**
     * Get the choice icon.
     * @return The icon.
     */
    Icon getChoiceIcon();

    /**
     * Get the mouse tool to be installed if the choice is made.
     * @return The mouse tool.
     */
    MouseTool getMouseTool();
}
