/*
 * Adds a color chooser tab that shows a fixed palette as a grid of 14 by 4 swatches. buildChooser
 * creates a SwatchPanel and attaches ML to it. A mouse press maps the point to a cell through
 * getColorForLocation and writes that color into the chooser's selection model. The same mapping
 * feeds the RGB tooltip. The panel keeps nothing in step with the model, so updateChooser has
 * nothing to refresh.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * A color chooser panel that shows the colors of the Excel palette as a grid
 * of swatches. Clicking a swatch selects its color.<p>
 */
public class ExcelColorChooser extends AbstractColorChooserPanel {
    class ML extends MouseAdapter {
        public void mousePressed( MouseEvent e) {
            Color c = m_Swatches.getColorForLocation( e.getX(),e.getY());
            if( c != null) getColorSelectionModel().setSelectedColor( c);
        }
    }

    /**
     * Colors come from the palette's RGB table in row-major order, so cell (x, y) reads index
     * y*14+x.
     */
    class SwatchPanel extends JPanel {
        protected Color colors[];
        protected Dimension swatchSize, numSwatches, gap;

        public SwatchPanel() {
            initValues();
            initColors();
            // An empty tooltip text registers the panel with the tooltip manager, so
            // getToolTipText(MouseEvent) is consulted for each mouse position.
            setToolTipText("");

            setOpaque(true);
            setBackground(Color.white);
            setRequestFocusEnabled(false);
            setInheritsPopupMenu(true);
        }

        public boolean isFocusTraversable() { return false; }

        protected void initValues() {
            swatchSize = new Dimension(18,15);
            numSwatches = new Dimension(14,4);
            gap = new Dimension(1,1);
        }

        public void paintComponent( Graphics g) {
            g.setColor( getBackground());
            g.fillRect( 0,0,getWidth(),getHeight());

            for( int y=0; y<numSwatches.height; y++) {
                // Each row advances by the swatch height plus a 1-pixel gap, which is 16 pixels;
                // each column advances by 19.
                int yCoord = y*(swatchSize.height+gap.height);
                for( int x=0; x<numSwatches.width; x++) {
                    g.setColor( getColorForCell( x,y));

                    int xCoord;
                    // Right-to-left mirrors the columns, so column 0 is drawn at the far right.
                    if( getComponentOrientation().isLeftToRight()) xCoord = x*(swatchSize.width+gap.width);
                    else xCoord = (numSwatches.width-x-1)*(swatchSize.width+gap.width);

                    g.fillRect( xCoord,yCoord,swatchSize.width,swatchSize.height);

                    g.setColor( Color.black);
                    // A black line on the right and bottom edges of each swatch.
                    g.drawLine( xCoord+swatchSize.width-1,yCoord,xCoord+swatchSize.width-1,yCoord+swatchSize.height-1);
                    g.drawLine( xCoord,yCoord+swatchSize.height-1,xCoord+swatchSize.width-1,yCoord+swatchSize.height-1);
                }
            }
        }

        public Dimension getPreferredSize() {
            // 14*19-1 = 265 wide and 4*16-1 = 63 high; the gap after the last cell is dropped.
            int w = numSwatches.width*(swatchSize.width+gap.width)-1;
            int h = numSwatches.height*(swatchSize.height+gap.height)-1;
            return new Dimension( w,h);
        }

        protected void initColors() {
            colors = new Color[ExcelPalette.RGB.length];
            for( int i=0; i<colors.length; i++) {
                colors[i] = new Color( ExcelPalette.RGB[i]);
            }
        }

        public String getToolTipText( MouseEvent event) {
            Color c = getColorForLocation( event.getX(),event.getY());
            if( c == null) return( null);
            return( c.getRed()+", "+c.getGreen()+", "+c.getBlue());
        }

        /**
         * Example: x=40, y=20 left-to-right gives column 40/19 = 2 and row 20/16 = 1, so index 16;
         * right-to-left the column is 14-2-1 = 11. A pixel in a gap belongs to the cell before it.
         */
        public Color getColorForLocation( int x, int y) {
            int column;
            if( getComponentOrientation().isLeftToRight()) {
                column = x/(swatchSize.width+gap.width);
            } else {
                column = numSwatches.width-x/(swatchSize.width+gap.width)-1;
            }

            int row = y/(swatchSize.height+gap.height);
            // Integer division turns small negative coordinates into 0, so x and y are tested for
            // negative values on their own.
            if( x < 0 || y < 0 || column < 0 || column >= numSwatches.width || row >= numSwatches.height) return( null);

            return( getColorForCell(column,row));
        }

        private Color getColorForCell( int x, int y) {
            return( colors[y*numSwatches.width+x]);
        }
    }

    private SwatchPanel m_Swatches;

    /**
     * Called when the panel is installed in a color chooser; the label text comes from the bundle.
     */
    protected void buildChooser() {
        m_Swatches = new SwatchPanel();
        m_Swatches.addMouseListener( new ML());

        setLayout( new BorderLayout());
        add( new JLabel(Bundle.ARCH.getString("ExcelPalette.MESSAGE")),BorderLayout.NORTH);
        add( m_Swatches,BorderLayout.CENTER);
    }

    public String getDisplayName() {
        return( "Excel\u2122");
    }

    public Icon getSmallDisplayIcon() { return( null); }
    public Icon getLargeDisplayIcon() { return( null); }

    public void updateChooser() {
    }
}
