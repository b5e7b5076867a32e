/*
 * Prints a JTable across pages, shrinking it to fit the page width, repeating the column header at
 * the top of each page and writing a page number at the bottom. The constructor turns off double
 * buffering in the table's repaint manager and dispose restores the earlier setting, so dispose
 * belongs after printing ends.
 */
package com.alvator.erd.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTable;
import javax.swing.RepaintManager;

public class PrintableTable implements Printable {
  
  public PrintableTable(JTable table) {
    m_Table =table;
    m_Table.setAlignmentX(0.5F);
    m_Table.doLayout();
    
    RepaintManager cm = RepaintManager.currentManager(m_Table);
    m_DoubleBufferingEnabled = cm.isDoubleBufferingEnabled();
    cm.setDoubleBufferingEnabled(false);
  }

  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(Color.black);
    
    int fontH = g2.getFontMetrics().getHeight();
    int fontDesent = g2.getFontMetrics().getDescent();
    
    // One text line is kept free at the bottom for the page number.
    double pageHeight = pageFormat.getImageableHeight() - fontH;
    double pageWidth = pageFormat.getImageableWidth();
    double tableWidth = m_Table.getColumnModel().getTotalColumnWidth();
    double scale = 1.0;
    // The table is only ever scaled down; a narrower table prints at full size.
    if (tableWidth >= pageWidth) {
      scale = pageWidth / tableWidth;
    }
    
    double headerH = m_Table.getTableHeader().getHeight() * scale;
    double width = tableWidth * scale;
    double rowH = m_Table.getRowHeight() * scale;
    // Example: height 686, header 20 and row 16 at scale 0.625 give (686-12.5)/10 = 67 rows;
    // 130 rows need 2 pages.
    int rowsInPage = (int) ((pageHeight - headerH) / rowH);
    double imagePageH = rowsInPage * rowH;
    // Only whole rows fit a page, so the page count rounds up.
    int pageNum = (int) Math.ceil((double) m_Table.getRowCount() / rowsInPage);
    if (pageIndex >= pageNum) {
      return NO_SUCH_PAGE;
    }
    
    g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    g2.drawString("Page: " + (pageIndex + 1), (int) (pageWidth)/2 - 35, (int)(pageHeight + fontH - fontDesent));
    
    g2.translate(0, headerH);
    // Shifts the table up so this page's first row lands just below the header band.
    g2.translate(0, -pageIndex * imagePageH);
    
    // The last page clips to its remaining rows so nothing below them is drawn. Example: with 67
    // rows per page and 130 rows, page index 1 shows 63 rows.
    if (pageIndex + 1 == pageNum) { 
      int lastRowNum = m_Table.getRowCount() - rowsInPage * pageIndex;
      g2.setClip(0, (int) (imagePageH * pageIndex),
        (int) Math.ceil(width), (int) Math.ceil(rowH * lastRowNum));
    }
    else {
      g2.setClip(0, (int) (imagePageH * pageIndex),
        (int) Math.ceil(width), (int) Math.ceil(imagePageH));
    }
    g2.scale(scale, scale);
    m_Table.paint(g2);
    
    // Undoes the scale and the row shift, then paints the header in the reserved band at the top.
    g2.scale(1/scale, 1/scale);
    g2.translate(0, imagePageH * pageIndex);
    g2.translate(0, -headerH);
    g2.setClip(0, 0, (int) Math.ceil(width), (int) Math.ceil(headerH));
    g2.scale(scale, scale);
    m_Table.getTableHeader().paint(g2);
    return PAGE_EXISTS; 
  }
  
  public void dispose() {
    RepaintManager.currentManager(m_Table).setDoubleBufferingEnabled(m_DoubleBufferingEnabled);
  }
  
  /*** ATTRIBUTES *********** ATTRIBUTES ************* ATTRIBUTES **********/
 
  private boolean m_DoubleBufferingEnabled;
  private JTable m_Table;
}
