/*
 * Prints the canvas's current diagram through a standard Java print dialog. It looks up every
 * print service that accepts a Printable, shows the dialog near the middle of the canvas, and,
 * unless the user cancels, sends one print job that wraps the diagram in a CanvasPrintable. The
 * attribute set is shared between dialog and job, so choices made in the dialog carry into the
 * print call.
 */
package com.alvator.ensemble.canvas.action;

import com.alvator.arch.IErrorHandler;
import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CanvasPrintable;
import com.alvator.ensemble.canvas.ICanvasPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.SwingUtilities;

import nucleus.Elixir;

public class CanvasPrintAction extends EnsembleAction
{
    public CanvasPrintAction(ICanvasPanel p)
    {
        super("CanvasPanel.Print");
        m_CanvasPanel = p;
    }

    public void actionPerformed(ActionEvent evt)
    {
        HashPrintRequestAttributeSet attrSet = new HashPrintRequestAttributeSet();
        javax.print.DocFlavor flavor = javax.print.DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        // Passing null attributes lists every service able to print this flavor, with no filter on
        // paper, colour or similar.
        javax.print.PrintService[] printServices = javax.print.PrintServiceLookup.lookupPrintServices(flavor, null);
        javax.print.PrintService defaultPrintService = javax.print.PrintServiceLookup.lookupDefaultPrintService();
        javax.print.PrintService printService = null;

        // centre the print dialog over the canvas
        Component component = m_CanvasPanel.getComponent();
        Dimension size = component.getSize();
        Point location = new Point(0, 0);
        SwingUtilities.convertPointToScreen(location, component);
        // Offsets the dialog corner 200 pixels up and left of the canvas centre. For example, a
        // 1000x600 canvas whose origin is at screen (100,50) gives (400,150).
        location.x += size.width / 2 - 200;
        location.y += size.height / 2 - 200;

        // The dialog returns null on cancel and writes the user's choices into attrSet.
        printService = javax.print.ServiceUI.printDialog(null,
                                                         location.x,
                                                         location.y,
                                                         printServices,
                                                         defaultPrintService,
                                                         flavor,
                                                         attrSet);
        if (printService != null)
        {
            javax.print.DocPrintJob printJob = printService.createPrintJob();
            // The doc uses the same flavor the services were looked up with, so any service the
            // dialog offered can accept it.
            javax.print.SimpleDoc doc = new javax.print.SimpleDoc(new CanvasPrintable(m_CanvasPanel.getDiagram()), javax.print.DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
            try
            {
                printJob.print(doc, attrSet);
            }
            catch (javax.print.PrintException e)
            {
                // A failed job is only reported through the error handler; it is not retried.
                Elixir.get(IErrorHandler.class).error(I18N.ENSEMBLE.getString("CanvasPrintAction.PRINT_ERROR"), e);
            }
        }
    }

    private ICanvasPanel m_CanvasPanel;
}
