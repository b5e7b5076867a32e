package com.alvator.chart2.ui;

import com.alvator.chart2.model.Position;
import com.alvator.i18n.Bundle;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog box that allows a user to choose the position of item labels on the
 * plot.
 */
public class PositionDialog extends EscapableDialog implements ActionListener {
    private String m_ChartType;
    private boolean m_bPositive;
    private PositionPanel m_PositionPanel;
    private PositionDisplayPanel m_PositionDisplayPanel;
    private boolean m_IsOk;
    /**
     * Constructor.
     *
     * @param frame The owner frame.
     * @param title The title.
     * @param position The position to configure.
     * @param chartType The type of the chart (determines the kind of preview chart).
     * @param positive If true, use the positive values on the chart, otherwise use negative.
     */
    public PositionDialog(JFrame frame, String title, Position position, String chartType, boolean positive) {
        // Modal, so a caller that shows this dialog waits until OK or Cancel disposes it before
        // reading isOk() and getPosition().
        super(frame, title, true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        m_ChartType = chartType;
        m_bPositive = positive;

        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());

        JPanel posPanel = new JPanel(new BorderLayout());

        m_PositionPanel = new PositionPanel();
        m_PositionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The initial position is loaded before the update listener is attached, so loading it
        // does not trigger preview redraws.
        m_PositionPanel.setPosition(position);

        cont.add(posPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton bOk = SwingFactory.newOkButton(this);
        bOk.setActionCommand("ok");

        JButton bCancel = SwingFactory.newCancelButton(this);
        bCancel.setActionCommand("cancel");

        buttonPanel.add(bOk);
        buttonPanel.add(bCancel);
        Bundle.ARCH_MAP.injectComponents("PositionDialog.", buttonPanel);

        cont.add(buttonPanel, BorderLayout.SOUTH);

        m_PositionDisplayPanel = new PositionDisplayPanel(positive);

        posPanel.add(BorderLayout.CENTER, m_PositionPanel);
        posPanel.add(BorderLayout.WEST, m_PositionDisplayPanel);

        // The preview takes the controls' preferred height and is 100 pixels wider, e.g. controls
        // preferring 200x150 give a 300x150 preview.
        Dimension d = m_PositionPanel.getPreferredSize();
        d.width += 100;
        m_PositionDisplayPanel.setPreferredSize(d);

        pack();

        // After pack() the dialog is widened by a further 150 pixels, and resizing is switched off
        // below.
        d = getPreferredSize();
        d.width += 150;
        setSize(d);


        // This must run after the preview's preferred size is set, because the preview image is
        // rendered at that size.
        paintDisplay();

        m_PositionPanel.addUpdateListener(new UpdateListener());

        setResizable(false);
    }
    /**
     * Update the content of the display panel.
     */
    public void paintDisplay() {
        m_PositionDisplayPanel.setPosition(getPosition(), m_ChartType, m_bPositive);
    }
    /**
     * Get the text position, as set by the user before clicking OK.
     *
     * @return The Position.
     */
    public Position getPosition() {
        return m_PositionPanel.getPosition();
    }
    /**
     * Determine whether the user clicked the "OK" button or not.
     *
     * @return True only if User clicked OK.
     */
    public boolean isOk() {
        return m_IsOk;
    }
    /**
     * Process ActionEvent.
     *
     * @param e The ActionEvent.
     */
    public void actionPerformed(ActionEvent e) {
        // Only the "ok" command sets the flag, so Cancel and closing the window both leave isOk()
        // false.
        if ("ok".equals(e.getActionCommand()))
            m_IsOk = true;
        dispose();
    }

    /**
     * Redraws the preview on any edit: item events come from the combo boxes, change events from
     * the angle spinner and action events from the default checkbox.
     */
    class UpdateListener implements ItemListener, ChangeListener, ActionListener {

        public void itemStateChanged(ItemEvent e) {
            paintDisplay();
        }

        public void stateChanged(ChangeEvent e) {
            paintDisplay();
        }

        public void actionPerformed(ActionEvent e) {
            paintDisplay();
        }
    }

}
