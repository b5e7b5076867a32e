/*
 * Opens the page-range dialog modally for npages pages and returns whether it was confirmed; the
 * chosen ranges are then read through getPages.
 */
package com.alvator.ui.print;

import java.awt.Frame;

import javax.print.attribute.standard.PageRanges;

public final class PrintDialog
{
  public static boolean showPrintDialog(Frame parent, int npages)
  {
    // Reset first, because ok is static and closing the window frame calls neither setOK nor
    // setCancel, so that case must report false.
    ok = false;
    SwingPrintDialog dlg = new SwingPrintDialog(parent, npages);
    if (parent != null)
      dlg.setLocationRelativeTo(parent);
    dlg.setVisible(true); // this is blocking ..
    return ok;
  }
    
  public static PageRanges getPages() { return pages; }

  static PageRanges pages;
  static boolean ok = false;
}
