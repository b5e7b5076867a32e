package com.alvator.ui;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.brunchboy.util.swing.relativelayout.RelativeLayout;
import com.alvator.util.StrBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Provides a panel in which a set of labels are aligned vertically
 * while the components which they are associated to the right of
 * each label are aligned to the right.
 * 
 */
public class LabelledPanel extends JPanel
{
    /**
     * Creates an instance with no gap.
     */
    public LabelledPanel()
    {
        this(0);
    }
    
    /**
     * Creates an instance with the specified gap.
     * 
     * @param gap the gap
     */
    public LabelledPanel(int gap)
    {
        super(new RelativeLayout());
        m_VGap = gap;
        m_Layout = (RelativeLayout) getLayout();
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
    
    /**
     * Adds the specified label and component.
     * 
     * @param name a unique name by which the component will
     *             be identified and the name of the label
     *             will be derived by appending '-label'
     * @param label the label
     * @param component the component
     * @return the label of the component
     */
    public JLabel addItem(  String name,
                            JLabel label, 
                            JComponent component)
    {
        // Names must be unique within the panel, since constraints refer to components by name.
        // "_container" refers to the panel itself.
        this.add(name + "-label", label);
        this.add(name, component);
        m_Layout.addConstraint( name + "-label", AttributeType.LEFT, 
                                new AttributeConstraint("_container", AttributeType.LEFT));
        m_Layout.addConstraint( name + "-label", AttributeType.VERTICAL_CENTER, 
                                new AttributeConstraint(name, AttributeType.VERTICAL_CENTER));
        m_Layout.addConstraint( name, AttributeType.RIGHT,
                                new AttributeConstraint("_container", AttributeType.RIGHT));
        // The first item is pinned to the top. Later ones line up with the first item's left edge
        // and sit m_VGap below the previous item. With gap 4, the third item's top is the second's
        // bottom plus 4.
        int size = m_Names.size();
        if (size > 0)
        {
            String firstComp = m_Names.get(0);
            m_Layout.addConstraint( name, AttributeType.LEFT,
                                    new AttributeConstraint(firstComp, AttributeType.LEFT));
            String prev = m_Names.get(size-1);
            m_Layout.addConstraint( name, AttributeType.TOP,
                                    new AttributeConstraint(prev, AttributeType.BOTTOM, m_VGap));
        }
        else
        {
            m_Layout.addConstraint( name, AttributeType.TOP,
                                    new AttributeConstraint("_container", AttributeType.TOP));
        }
        m_Names.add(name);
        return label;
    }
    
    /**
     * Adds the specified label and component.
     * 
     * @param label the label
     * @param component the component
     * @return the label of the component
     */
    public JLabel addItem(   
    						JLabel label,
    						JComponent component)
    {
        // Constraints here use getName() of both components, so each must already carry a unique
        // name.
        this.add(label);
        this.add(component);
        String labelName = label.getName();
        String compName = component.getName();
        m_Layout.addConstraint( labelName, AttributeType.LEFT, 
                                new AttributeConstraint("_container", AttributeType.LEFT));
        m_Layout.addConstraint( labelName, AttributeType.VERTICAL_CENTER, 
                                new AttributeConstraint(compName, AttributeType.VERTICAL_CENTER));
        m_Layout.addConstraint( compName, AttributeType.RIGHT,
                                new AttributeConstraint("_container", AttributeType.RIGHT));
        int size = m_Names.size();
        if (size > 0)
        {
            String firstComp = m_Names.get(0);
            m_Layout.addConstraint( compName, AttributeType.LEFT,
                                    new AttributeConstraint(firstComp, AttributeType.LEFT));
            String prev = m_Names.get(size-1);
            m_Layout.addConstraint( compName, AttributeType.TOP,
                                    new AttributeConstraint(prev, AttributeType.BOTTOM, m_VGap));
        }
        else
        {
            m_Layout.addConstraint( compName, AttributeType.TOP,
                                    new AttributeConstraint("_container", AttributeType.TOP));
        }
        m_Names.add(compName);
        m_LabelNames.add(labelName);
        return label;
    }
    
    public void doLayout()
    {
        // All items must be added before the first layout. After it m_Names is null and addItem
        // would fail.
        if (m_Names != null && !m_Names.isEmpty())
        {
            /* Call it just before the first layout */
            /* so that all prior components in the container */
            /* have been added to the layout */
            String firstComp = m_Names.get(0);        
            // Puts the component column 10 px to the right of all labels, so it clears the widest
            // one. This must come before the next line, because labelNames reads m_Names.
            m_Layout.addConstraint( firstComp, AttributeType.LEFT,
                                    new AttributeConstraint(labelNames(), AttributeType.RIGHT, 10));
            m_Names = null; /* just do this once */
        }
        super.doLayout();
    }
    
    /**
     * Builds the comma-separated label list used by the constraint. Names "a" and "b" give
     * "a-label,b-label". Once any label was added with its own name, only those names are listed.
     */
    private String labelNames()
    {
        StrBuffer buf = new StrBuffer();
        if (m_LabelNames.isEmpty())
        {
            for (Iterator<String> i = m_Names.iterator(); i.hasNext(); )
            {
                buf.append(i.next());
                buf.append("-label");
                if (i.hasNext())
                    buf.append(",");
            }
        }
        else
        {
            for (Iterator<String> i = m_LabelNames.iterator(); i.hasNext(); )
            {
                buf.append(i.next());
                if (i.hasNext())
                    buf.append(",");
            }
        }
        return buf.toString();
    }
    protected int m_VGap;
    protected RelativeLayout m_Layout;
    protected List<String> m_Names = new ArrayList<String>();
    protected List<String> m_LabelNames = new ArrayList<String>();
}
