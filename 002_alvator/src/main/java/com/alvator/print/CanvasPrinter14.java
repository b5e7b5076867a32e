/*
 * Prints a Printable through the Java Print Service. print reads the printer name, range-dialog
 * flag, job name, copies and range string from the cfg Properties. It then settles a page range,
 * either from that config or from a dialog, and picks the named printer or the default one.
 * Finally it submits the Printable as a pageable document. m_Printable and m_Range are reset at
 * the start of every print call, and true is returned only once the job has been handed to the
 * service.
 */
package com.alvator.print;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.ui.print.PrintDialog;

import java.awt.Frame;
import java.util.Properties;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.PageRanges;

public final class CanvasPrinter14 implements IPrinter
{
	/**
	 * Property keys for the cfg passed to print.
	 */
	public static final String PRINTER_NAME 		= "PrinterName";
	public static final String SHOW_RANGE_DIALOG	= "ShowRangeDialog";
	public static final String SHOW_PRINT_DIALOG	= "ShowPrintDialog";
	public static final String PRINTJOB_NAME 		= "PrintJobName";
	public static final String PRINT_COPIES			= "PrintCopies";
	public static final String PRINT_RANGE			= "PrintRange";
	
    public
    boolean print( Printable printable, Properties cfg, Frame parent )
	{
		m_Printable = printable;
		m_Range = null;
		
		String printerName	= cfg.getProperty( PRINTER_NAME );
		String showRange	= cfg.getProperty( SHOW_RANGE_DIALOG );
		String jobName		= cfg.getProperty( PRINTJOB_NAME );
		String copies		= cfg.getProperty( PRINT_COPIES );
		String srange		= cfg.getProperty( PRINT_RANGE );

		// Copies default to 1; a value that fails to parse, such as "two", is logged and leaves 1
		// in place.
		int copiesCount = 1;
		try
		{
			if ( copies != null ) copiesCount = Integer.parseInt( copies );
		}
		catch (Exception ex)
		{
			m_Log.warn( "Set number of copies (" + copies + ") error: " + ex );
		}
		
		// Only the exact value "No" skips the dialog. Then a missing or empty range string means
		// pages 1 to the page count, and any other string is parsed with ${##} replaced by the
		// page count. Any other flag, null included, shows the dialog; cancelling it leaves
		// m_Range null, so nothing prints and false is returned.
		if ( "No".equals( showRange ) )
		{
			if (srange == null || srange.length() == 0) 
				m_Range = PrinterUtil.generateRange( m_Printable.getNumberOfPages() );
			else
				m_Range = PrinterUtil.generateRange( srange, m_Printable.getNumberOfPages() );
        }			
		else if ( PrintDialog.showPrintDialog( parent, m_Printable.getNumberOfPages() ) )
		{
			m_Range = PrintDialog.getPages();
		}
        
        if ( m_Range != null )
		{
				
			if ( jobName == null ) jobName = "Elixir Report PrintJob";
			
			HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
	         
			aset.add( new Copies( copiesCount ) );
			aset.add( new JobName( jobName, null ) );
			aset.add( m_Range );
				
			try
			{	
				PrintService ps = null;
				
				// A named printer that cannot be found falls back to the default service, with a
				// warning.
				if ( printerName != null )
				{
					ps = getSelectedPrintService( printerName );
					if ( ps == null ) 
					{
						m_Log.warn( "No print service '" + printerName + "' found, using default printer" );
							
						ps = getDefaultPrintService();
					}
				}
				else
				{
					ps = getDefaultPrintService();
				}

				if ( ps == null )
				{
					m_Log.error( "No printer specified" );
						
					return false;
				}
				
				// A service that reports no default printable area is refused, and print returns
				// false.
				MediaPrintableArea printableArea = (MediaPrintableArea) ps.getDefaultAttributeValue( MediaPrintableArea.class );	
				if ( printableArea == null )
				{
					m_Log.error( "Can't get MediaPrintableArea" );
						
					return false;
				}

				m_Log.info( "Building printer data" );
						
				DocPrintJob  pj = ps.createPrintJob();
						
				// As a PAGEABLE flavour, the service asks the Printable itself for its page count,
				// page formats and renderers.
				SimpleDoc doc = new SimpleDoc( m_Printable, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null );
							
				m_Log.info( "Printing" );
						
				pj.print( doc, aset );
						
				m_Log.info( "Printing complete" );
		
				return true;

			}
			catch (PrintException ex)
			{
				System.err.println( ex );
			}
        }
        
        return false;
	}
	private static PrintService getDefaultPrintService()
	{
		return PrintServiceLookup.lookupDefaultPrintService();
	}
	/**
	 * Lists the services accepting the PRINTABLE flavour, with no other required attributes.
	 */
	public PrintService [] getPrintServices()
	{
      	return PrintServiceLookup.lookupPrintServices(
         	DocFlavor.SERVICE_FORMATTED.PRINTABLE, new HashPrintRequestAttributeSet() );
	}
	/**
	 * Returns the first service whose name matches exactly, case included, or null when none does.
	 */
	public PrintService getSelectedPrintService( String name )
	{
		PrintService [] services = getPrintServices();
		
		for ( int i = 0; i < services.length; i++)
		{
			if ( services[i].getName().equals( name ) ) 
			{
				return services[i]; 
			}
		}	
		
		return null;
	}

	protected Printable  m_Printable;
	protected PageRanges m_Range;
	
	private static
	ElxLoggerJ m_Log = ElxLoggerJ.getLogger( CanvasPrinter14.class );
}
