package com.alvator.canvas.toolbox;

/**
 * An interface that allows the {@link Toolbox} selection to be set to the default
 * (selection) mode.&nbsp; A {@link com.alvator.canvas.diagram.GraphicView} will
 * set the selection to be the default mode any time the user completes a creation
 * operation.
 */
public interface IToolbox
{
    /**
     * Set the selection in the tool box corresponding to the default choice.
     */
    void setDefaultSelection();
}
