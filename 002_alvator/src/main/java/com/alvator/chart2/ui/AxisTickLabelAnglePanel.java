/*
 * Edits the label angle and rotation direction of the domain axis tick labels through one nested
 * AnglePanel. The inner panel works in one of two modes: a numeric field in degrees with up and
 * down radio buttons, or a single check box standing for vertical labels. setAxis loads the panel
 * from an axis's tick and updateAxis writes back the angle in radians together with "up" or
 * "down", so both expect an axis whose tick is set, as AxisPanel.getAxis always provides.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.Tick;
import com.alvator.ui.NumberDocument;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel used to display and edit axis tick label angles
 */
public class AxisTickLabelAnglePanel
        extends JPanel
{
    public static String UNIT_DEGREE = "degree";

    private AnglePanel m_AngleX;

    /**
     * Creates a new <code>AxisTickLabelAnglePanel</code>.
     */
    public AxisTickLabelAnglePanel()
    {
        ArchLayout layout = new ArchLayout();
        setLayout(layout);

        // Domain
        add("domain",m_AngleX = new AnglePanel("X", false));
        layout.stickTop("domain");
        layout.stickLeft("domain");
    }

    /**
     * Shows or hides the whole angle panel; the flag controls visibility only.
     */
    public void setDomainTickVisible(boolean isVertical)
    {
        m_AngleX.setVisible(isVertical);
    }

    /**
     * Rebuilds the inner panel in check-box mode when true and numeric mode when false; values
     * loaded in one mode are not copied into the other mode's widget, so reload with setAxis after
     * switching.
     */
    public void setDomainTickVertical(boolean isVertical)
    {
        m_AngleX.build(isVertical);
    }

    public void setAxis(Axis axis)
    {
        m_AngleX.setTickAngle(axis.getTick());
    }

    public void updateAxis(Axis axis)
    {
        axis.getTick().setLabelAngle(m_AngleX.getRadianAngle());
        axis.getTick().setLabelRotation(m_AngleX.getOrientation());
    }

    static class AnglePanel
        extends JPanel
    {
        private JRadioButton m_Up;
        private JRadioButton m_Down;
        private boolean m_UseVerticalTick;
        private JCheckBox m_Vertical;
        private JTextField m_Angle;
        /**
         * Radian angle last read from a tick, returned when the field text cannot be parsed.
         */
        private double m_SetAngle;
        private String m_Name;

        AnglePanel(String name, boolean useVerticalTick)
        {
            m_Name = name;

            setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));
            m_Angle = new JTextField(6);
            m_Angle.setDocument(new NumberDocument());
            m_Vertical = new JCheckBox();
            m_Up = new JRadioButton(Messages.getString("AxisTickLabelAnglePanel.ROTATE_UP"));
            m_Down = new JRadioButton(Messages.getString("AxisTickLabelAnglePanel.ROTATE_DOWN"));
            // Up is the default direction, and the ButtonGroup keeps only one of the two selected.
            m_Up.setSelected(true);
            ButtonGroup group = new ButtonGroup();
            group.add(m_Up);
            group.add(m_Down);

            build(useVerticalTick);
        }

        public void build(boolean useVerticalTick)
        {
            m_UseVerticalTick = useVerticalTick;

            // Clearing first lets build be called again to switch modes; the same widgets are
            // re-added, so their values survive a rebuild.
            removeAll();
            JLabel label = null;
            if (m_UseVerticalTick)
            {
                label = new JLabel(Messages.getString("AxisTickLabelAnglePanel.VERTICAL_TICK"));
            }
            else
            {
                label = new JLabel(Messages.getString("AxisTickLabelAnglePanel.LABEL_ANGLE") + " ");
            }
            add(label);
            if (m_UseVerticalTick)
            {
                add(m_Vertical, BorderLayout.CENTER);
            }
            else
            {
                add(m_Angle);
                add(m_Up);
                add(m_Down);
            }
        }

        public void setTickAngle(Tick tick)
        {
            m_SetAngle = tick.getLabelAngle();
            if (m_UseVerticalTick)
            {
                // Any non-zero angle turns the box on, so 0.3 radians is later read back as π/2 by
                // getRadianAngle.
                m_Vertical.setSelected(tick.getLabelAngle() != 0);
            }
            else
            {
                // Radians to degrees: π/4 is shown as 45.0.
                double angle = tick.getLabelAngle() / Math.PI * 180;
                m_Angle.setText(Double.toString(angle));
            }

            String rotation = tick.getLabelRotation();
            // Any value other than "down", including null, selects up.
            if ("down".equals(rotation))
            {
                m_Down.setSelected(true);
            }
            else // default : up
            {
                m_Up.setSelected(true);
            }
        }

        /**
         * Returns the label angle in radians.
         */
        public double getRadianAngle()
        {
            if (m_UseVerticalTick)
            {
                // Check-box mode yields only two angles, π/2 when checked and 0 otherwise.
                if (m_Vertical.isSelected())
                {
                    return Math.PI / 2;
                }
                else
                {
                    return 0.00;
                }
            }
            String angle = m_Angle.getText();
            // An empty field means no rotation, 0 radians.
            if (StringUtil.isEmpty(angle))
            {
                return 0.0;
            }
            else
            {
                try
                {
                    // Degrees back to radians: "90" gives 90 / 180 * π = π/2.
                    return Double.parseDouble(angle) / 180 * Math.PI;
                }
                catch (NumberFormatException e)
                {
                    // Text that is no number, such as a lone sign, keeps the angle last set.
                    return m_SetAngle;
                }
            }
        }

        public String getOrientation()
        {
            if (m_Up.isSelected())
            {
                return "up";
            }
            else
            {
                return "down";
            }
        }
    }
}
