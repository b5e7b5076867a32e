package com.alvator.canvas.toolbox;

import com.alvator.canvas.diagram.MouseTool;

import javax.swing.Icon;

/**
 * A tool choice, which encapsulates the information necessary to install a mouse tool
 * in the {@link Toolbox}.
 */
public class ToolChoice
  implements IChoice
{
    /**
     * Create a tool choice.
     * @param name The tool tip name.
     * @param icon The icon.
     * @param tool The mouse tool to be installed.
     */
    public ToolChoice (String name, Icon icon, MouseTool tool)
    {
        super ();

        // Nothing here checks for null values.
        m_Name = name;
        m_Icon = icon;
        // The tool is stored as given, so each selection of this choice installs the same
        // instance.
        m_Tool = tool;
    }

    //==============================================================================

    // IChoice implementation

    /**
     * @see IChoice#getChoiceName()
     */
    public String getChoiceName ()
    {
        return (m_Name);
    }

    /**
     * @see IChoice#getChoiceIcon()
     */
    public Icon getChoiceIcon ()
    {
        return (m_Icon);
    }

    /**
     * @see IChoice#getMouseTool()
     */
    public MouseTool getMouseTool ()
    {
        return (m_Tool);
    }

    // +++ Protected Data Members

    protected String    m_Name;
    protected Icon      m_Icon;
    protected MouseTool m_Tool;
}
