/*
 * Reuses CategoryTab's controls to edit an XYType's XYUi: the background, the X and Y axes, the
 * value settings, the gridline flags, and the positions for positive and negative values. init
 * caches the chart and its XYUi, fills the controls, and hides the key, key-order and sub-category
 * controls, which have no use here. exited copies the control values back into the XYUi. The two
 * position methods open a modal PositionDialog and store the result straight into the XYUi when
 * the user confirms. They do not wait for exited.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Position;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.ui.wizard.IWizard;

import nucleus.Elixir;

class XYTab extends CategoryTab {

    public String getName() {
        return Messages.getString("XYTab.XY");
    }
    
    public String getMessage() {
        return Messages.getString("XYTab.MESSAGE");
    }

    public void init(IChart chart) {
        // The chart is kept so that the position dialogs can pass its type string.
        m_Chart = chart;

        m_XYUi = ((XYType)chart.getChartType()).getXYUi();
        
        m_Background.setColor(m_XYUi.getPlotBackground());        

        m_PositiveDescription.setText(describe(m_XYUi.getPositivePosition()));
        m_NegativeDescription.setText(describe(m_XYUi.getNegativePosition()));

        final Axis keyAxis = m_XYUi.getXAxis();
        final Axis valueAxis = m_XYUi.getYAxis();

        m_XAxisPanel.setAxis(keyAxis);
        m_YAxisPanel.setAxis(valueAxis);
        m_ValuePanel.setValue(m_XYUi.getValue());
        // The value panel's invert option is switched off for XY charts.
        m_ValuePanel.invertEnabled(false);

        m_Key.setVisible(false);
        m_RetainKeyOrder.setVisible(false);
        m_AddSubCategory.setVisible(false);

        // Tick labels are configured on the key (X) axis, with vertical domain ticks.
        m_AxisTickLabelAnglePanel.setDomainTickVertical(true);
        m_AxisTickLabelAnglePanel.setAxis(keyAxis);
        
        m_DomainGridlinesVisible.setSelected(m_XYUi.isDomainGridlinesVisible());
        m_RangeGridlinesVisible.setSelected(m_XYUi.isRangeGridlinesVisible());
    }

    public void updatePanels(IWizard wizard) {
        super.updatePanels(wizard);
        // Runs after the superclass has set enabled states from the read-only flag, so key order
        // stays disabled in every case.
        m_RetainKeyOrder.setEnabled(false);
    }

    public void exited() {
        m_XYUi.setPlotBackground(m_Background.getColor());

        Axis keyAxis = m_XAxisPanel.getAxis();
        Axis valueAxis = m_YAxisPanel.getAxis();

        m_XYUi.setXAxis(keyAxis);
        m_XYUi.setYAxis(valueAxis);

        // Applies the tick-label angle panel's settings to the key axis read back from the X
        // panel.
        m_AxisTickLabelAnglePanel.updateAxis(keyAxis);
        
        m_XYUi.setValue(m_ValuePanel.getValue());
        m_XYUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
        m_XYUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
    }

    /**
     * Opens the dialog with the current positive position and the flag true. On OK, the new
     * position is stored and its description refreshed at once. On cancel, nothing changes.
     */
    protected void doPositivePosition() {
        final ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);

        final Position position = m_XYUi.getPositivePosition();

        final String type = m_Chart.getType();

        final PositionDialog dialog =
            new PositionDialog(elixirFrame.getFrame(), Messages.getString("XYTab.POSITIVE_POSITION"),
                               position, type, true);
        dialog.setLocationRelativeTo(elixirFrame.getFrame());
        elixirFrame.showModal(dialog);
        if (dialog.isOk()) {
            final Position p = dialog.getPosition();
            m_XYUi.setPositivePosition(p);
            m_PositiveDescription.setText(describe(p));
        }
    }

    /**
     * Mirrors doPositivePosition for negative values, passing the flag false.
     */
    protected void doNegativePosition() {
        final ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);

        final Position position = m_XYUi.getNegativePosition();

        final String type = m_Chart.getType();

        final PositionDialog dialog =
            new PositionDialog(elixirFrame.getFrame(), Messages.getString("XYTab.NEGATIVE_POSITION"),
                               position, type, false);
        dialog.setLocationRelativeTo(elixirFrame.getFrame());
        elixirFrame.showModal(dialog);
        if (dialog.isOk()) {
            final Position p = dialog.getPosition();
            m_XYUi.setNegativePosition(p);
            m_NegativeDescription.setText(describe(p));
        }
    }

    /**
     * Set by init; exited and both dialogs read it, so init must come first.
     */
    private XYUi m_XYUi;
}
