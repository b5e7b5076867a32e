/*
 * Renders a small sample chart into an off-screen image so a label position can be previewed, and
 * paints that image as the panel's content. Each setPosition call turns a null position into the
 * renderer's default for the chart type and builds a fresh chart through the inner renderer. It
 * draws that chart at the panel's current preferred size and repaints. The inner class reads the
 * outer m_ChartType and m_bPositive, so setPosition must store the chart type before getChart
 * runs.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.Position;
import com.alvator.chart2.renderer.CategoryRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * A panel to display what the position preferences being selected in PositionPanel would
 * look like on a chart.
 */
public class PositionDisplayPanel extends JPanel {
    private String m_ChartType;
    private BufferedImage m_Image;
    /**
     * Fixed at construction; decides the sign of the sample data, independently of the positive
     * argument later passed to setPosition.
     */
    private boolean m_bPositive;
    /**
     * Constructor.
     */
    public PositionDisplayPanel(boolean positive) {
        m_bPositive = positive;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
    /**
     * Set the actual position to be drawn.
     *
     * @param position The position to draw
     * @param chartType The type of chart (determines the kind of preview chart).
     * @param positive If true, use positive values on chart, otherwise use negative.
     */
    public void setPosition(Position position, String chartType, boolean positive) {
        Position pos = position;
        m_ChartType = chartType;
        // A null position means the default: positive selects the chart type's positive default,
        // otherwise its negative one.
        if (pos == null) {
            if (positive)
                pos = CategoryRenderer.getPositivePosition(chartType);
            else
                pos = CategoryRenderer.getNegativePosition(chartType);
        }
        ChartLabelPositionRenderer r = new ChartLabelPositionRenderer();
        JFreeChart chart = r.getChart(pos);
        // The image takes the preferred size at call time, so that size must be set before this
        // call for the preview to fill the panel.
        Dimension d = getPreferredSize();
        m_Image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = m_Image.createGraphics();
        chart.draw(g2, new Rectangle(0, 0, d.width, d.height), new ChartRenderingInfo());

        g2.dispose();
        repaint();
    }

    /**
     * Until the first setPosition there is no image and nothing is painted; the image is drawn at
     * the origin at its own size.
     */
    public void paint(Graphics g) {
        if (m_Image == null)
            return;

        g.drawImage(m_Image, 0, 0, null, this);
    }

    final class ChartLabelPositionRenderer {
        private Position m_LabelPosition;

        public JFreeChart getChart(Position labelPosition) {
            m_LabelPosition = labelPosition;
            return createChart(createDataset());
        }

        private CategoryDataset createDataset() {
            // With positive off every sample value flips sign, e.g. 25 becomes -25 and -5 becomes
            // 5, so labels are shown mostly on negative items.
            int multiplier = 1;
            if (!m_bPositive)
                multiplier = -1;
            DefaultCategoryDataset dataset = new DefaultCategoryDataset();

            // create the dataset...
            dataset.addValue(25*multiplier, (Integer) 2, (Integer) 0);
            // Row key 2 holds one value at column 0 and row key 1 holds columns 1 to 4, giving two
            // series with positive, zero and negative values.
            dataset.addValue(10*multiplier, (Integer) 1, (Integer) 1);
            dataset.addValue(15*multiplier, (Integer) 1, (Integer) 2);
            dataset.addValue(0*multiplier, (Integer) 1, (Integer) 3);
            dataset.addValue(-5*multiplier, (Integer) 1, (Integer) 4);

            return dataset;
        }

        private JFreeChart createChart(CategoryDataset dataset) {
            JFreeChart chart=null;

            // The chart type is matched by substring in this order, so a type containing "Bar"
            // always becomes a horizontal bar chart even if it also contains "Line"; "Waterfall"
            // must match exactly, and any other type falls back to a vertical bar chart.
            if (m_ChartType.contains("Bar"))
                chart = ChartFactory.createBarChart("", "", "", dataset, PlotOrientation.HORIZONTAL, false, false, false);
            else if (m_ChartType.contains("Area"))
                chart = ChartFactory.createAreaChart("", "", "", dataset, PlotOrientation.VERTICAL, false, false, false);
            else if (m_ChartType.contains("Line") || m_ChartType.contains("XY")) {
                chart = ChartFactory.createLineChart("", "", "", dataset, PlotOrientation.VERTICAL, false, false, false);
                LineAndShapeRenderer rend = (LineAndShapeRenderer) ((CategoryPlot)chart.getPlot()).getRenderer();
                // Line charts get visible shapes so each labelled point has a marker.
                rend.setBaseShapesVisible(true);
            }
            else if (m_ChartType.equals("Waterfall"))
                chart = ChartFactory.createWaterfallChart("", "", "", dataset, PlotOrientation.VERTICAL, false, false, false);
            else
                chart = ChartFactory.createBarChart("", "", "", dataset, PlotOrientation.VERTICAL, false, false, false);

            CategoryPlot p = chart.getCategoryPlot();
            // An empty fixed legend item list leaves the plot with no legend entries.
            p.setFixedLegendItems(new LegendItemCollection());

            AbstractCategoryItemRenderer rend = (AbstractCategoryItemRenderer) p.getRenderer();

            p.getRangeAxis().setTickMarksVisible(true);
            // Tick labels on both axes are hidden so only the item labels carry text.
            p.getDomainAxis().setTickLabelsVisible(false);
            p.getRangeAxis().setTickLabelsVisible(false);


            // same label position for positive and negative values
            rend.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
            // One ItemLabelPosition built from the chosen position is applied to positive and
            // negative items alike, so both signs show the same placement.
            ItemLabelPosition p2 = CategoryRenderer.build(m_LabelPosition);
            rend.setBasePositiveItemLabelPosition(p2);
            rend.setBaseNegativeItemLabelPosition(p2);
            rend.setBaseItemLabelsVisible(true);
            return chart;
        }

    }
}
