package com.alvator.canvas.toolbox;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.CreationTool;
import com.alvator.canvas.diagram.MouseTool;

import javax.swing.Icon;

/**
 * A shape choice, which encapsulates the information necessary to install a creation
 * tool in the {@link Toolbox}.
 */
public class ShapeChoice
  implements IChoice
{
    /**
     * Create a shape choice.
     * @param name The tool tip name.
     * @param icon The icon.
     * @param clazz The classs used to create shapes.
     */
    public ShapeChoice (String name, Icon icon, Class<? extends GO> clazz)
    {
        // The creation tool is handed this choice, so it is built last, once the name, icon and
        // class it may read are already set.
        super ();

        m_Name = name;
        m_Icon = icon;
        m_Class = clazz;

        // One tool is made per choice, and every getMouseTool call returns that same instance.
        m_Tool = new CreationTool (this);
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

    //==============================================================================

    /**
     * Create an instance of the class used to create shapes.
     * @return The new graphical object instance.
     */
    public GO createGO ()
    {
        try
        {
            // newInstance needs an accessible no-argument constructor. Any failure, even an Error,
            // is logged and yields null, so callers must handle a null shape.
            return (m_Class.newInstance ());
        }
        catch (Throwable exception)
        {
            ElxLoggerJ.getLogger (ShapeChoice.class).error ("CreateGO: " + exception, exception);
        }

        return (null);
    }

    // +++ Protected Data Members

    protected String    m_Name;
    protected Icon      m_Icon;
    protected Class<? extends GO> m_Class;
    protected MouseTool m_Tool;
}
