/*
 * Edits an item label position through a default checkbox, combo boxes for position, anchor and
 * pivot, and an angle spinner. setPosition loads a position into the controls and getPosition
 * builds a new one from them. On both sides a null position stands for the default, which ticks
 * the checkbox and, through checkEnabled, disables the other controls. addUpdateListener lets the
 * owning dialog redraw its preview on every control change.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Position;
import com.alvator.chart2.renderer.ItemAnchorUtil;
import com.alvator.chart2.renderer.TextAnchorUtil;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.util.CodeBlock;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A panel that provides specialized controls for editing of itemlabel positioning properties.
 */
public class PositionPanel extends JPanel {
    /**
     * Constraint keys under which each control, and its label, is registered with the ArchLayout.
     */
    private static final String DEF = "def"; //$NON-NLS-1$
    private static final String POS = "pos"; //$NON-NLS-1$
    private static final String ANC = "anc"; //$NON-NLS-1$
    private static final String ROT = "rot"; //$NON-NLS-1$
    private static final String ANG = "ang"; //$NON-NLS-1$

    private ArchLayout m_Layout;
    private JCheckBox m_Default;
    private I18NComboBox m_ValuePosition;
    private I18NComboBox m_ValueAnchor;
    private I18NComboBox m_ValuePivot;
    private JSpinner m_Angle;

    /**
     * Constructor.
     */
    public PositionPanel() {
        m_Layout = new ArchLayout();

        setLayout(m_Layout);

        String[] pos = ItemAnchorUtil.names();
        String[] key = ItemAnchorUtil.keys();

        String[] anc = TextAnchorUtil.names();
        String[] ancKey = TextAnchorUtil.keys();
        m_Default = new JCheckBox(Messages.getString("PositionPanel.DEFAULT")); //$NON-NLS-1$
        // CodeBlock is given the method name checkEnabled, so ticking or unticking the box enables
        // or disables the other controls.
        m_Default.addActionListener(new CodeBlock(this, "checkEnabled")); //$NON-NLS-1$

        m_ValuePosition = I18NComboBox.apply(I18NComboBox.buildNames(pos, I18N.CHART_UI, key));

        Name[] names = I18NComboBox.buildNames(anc, I18N.CHART_UI, ancKey);
        m_ValueAnchor = I18NComboBox.apply(names);
        // Anchor and pivot are built from the same name array, so both offer the same text-anchor
        // choices.
        m_ValuePivot = I18NComboBox.apply(names);

        // Angle in whole degrees, starting at 0 and limited to -360 through 360 in steps of 1.
        m_Angle = new JSpinner(new SpinnerNumberModel(0, -360, 360, 1));

        m_Layout.addLabel(this, POS, new JLabel(Messages.getString("PositionPanel.POSITION"))); //$NON-NLS-1$
        m_Layout.addLabel(this, ANC, new JLabel(Messages.getString("PositionPanel.ANCHOR"))); //$NON-NLS-1$
        m_Layout.addLabel(this, ROT, new JLabel(Messages.getString("PositionPanel.PIVOT"))); //$NON-NLS-1$
        m_Layout.addLabel(this, ANG, new JLabel(Messages.getString("PositionPanel.ANGLE"))); //$NON-NLS-1$


        add(DEF, m_Default);
        add(POS, m_ValuePosition);
        add(ANC, m_ValueAnchor);
        add(ROT, m_ValuePivot);
        add(ANG, m_Angle);

        m_Layout.stickTop(DEF);
        m_Layout.stickLeft(DEF);


        m_Layout.putBelow(POS, DEF, 5);
        // The comma-separated names are the four keys with a -label suffix, matching the labels
        // added above.
        m_Layout.putRight(POS, "pos-label,anc-label,rot-label,ang-label", 5); //$NON-NLS-1$

        m_Layout.alignBelow(ANC, POS);
        m_Layout.alignBelow(ROT, ANC);
        m_Layout.alignBelow(ANG, ROT);

        m_Layout.stickRight(POS);
        m_Layout.stickRight(ANC);
        m_Layout.stickRight(ROT);
        m_Layout.stickRight(ANG);

        // Applies the enabled state for the checkbox's starting value.
        checkEnabled();

    }
    /**
     * Add a listener to respond to updates.
     *
     * @param listener The UpdateListener to be notified of updates.
     */
    public void addUpdateListener(PositionDialog.UpdateListener listener) {
        // Combo boxes report item events for both the deselected and the newly selected entry, so
        // one change may trigger more than one preview refresh.
        m_ValueAnchor.addItemListener(listener);
        m_ValuePosition.addItemListener(listener);
        m_ValuePivot.addItemListener(listener);
        m_Default.addActionListener(listener);
        m_Angle.addChangeListener(listener);
    }
    /**
     * Set which position is being edited.  Updated the component accordingly.
     *
     * @param pos The position currently being edited.
     */
    public void setPosition(Position pos) {
        // A null position only ticks the checkbox; the other controls keep their previous values,
        // which reappear once the box is unticked.
        if (pos != null) {
            m_Default.setSelected(false);
            m_ValuePosition.setSelectedId(pos.getPosition());
            m_ValueAnchor.setSelectedId(pos.getAnchor());
            m_ValuePivot.setSelectedId(pos.getPivot());
            m_Angle.setValue(pos.getAngle());
        }
        else {
            m_Default.setSelected(true);

        }

        // Needed because setSelected does not fire action events, so the CodeBlock listener does
        // not run for the change above.
        checkEnabled();
    }
    /**
     * Retrieve the (possibly updated) position being edited.
     *
     * @return The position data set by the user.
     */
    public Position getPosition() {
        // Null tells callers to use the default position, which the preview resolves from the
        // renderer's defaults.
        if (m_Default.isSelected())
            return null;

        Position position = new Position();
        position.setPosition(m_ValuePosition.getSelectedId());
        position.setAnchor(m_ValueAnchor.getSelectedId());
        position.setPivot(m_ValuePivot.getSelectedId());
        // The spinner model was built from int arguments, so its value is an Integer.
        position.setAngle((Integer)m_Angle.getValue());

        return position;
    }
    /**
     * Enable the position controls only when the default position is not selected.
     */
    public void checkEnabled() {
        boolean b = !m_Default.isSelected();

        m_ValuePosition.setEnabled(b);
        m_ValueAnchor.setEnabled(b);
        m_ValuePivot.setEnabled(b);
        m_Angle.setEnabled(b);
    }
}
