/*
 * Drives a report render from a wizard dialog. The render-type page always comes first, followed
 * by every page WizardRegistry supplies, and the page after it supplies the MIME type. On finish,
 * the user's choices, an optional overwrite prompt and any dynamic parameter values decide the
 * render. Print, glint and other outputs are each handed to a CodeBlock named "print", "glint" or
 * "output", matching the methods below, and run on a new Thread. Each render builds a ReportSource
 * that fills parameter placeholders from m_DynamicParameters, and launchViewer later reads
 * m_Result to show the output.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IApplication;
import com.alvator.arch.TerminateException;
import com.alvator.arch.mime.MIMETypes;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.ParameterUtil;
import com.alvator.glint.EyeReader;
import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.icons.RenderIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.RenderException;
import com.alvator.report2.ReportDSL;
import com.alvator.report2.engine.AbstractSource;
import com.alvator.report2.engine.GlintResult;
import com.alvator.report2.engine.InteractivePrintResult;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.PipelineException;
import com.alvator.report2.engine.PrinterUtil;
import com.alvator.report2.engine.Result;
import com.alvator.report2.engine.StreamedResult;
import com.alvator.report2.raw.CacheBuilder;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardDialog;
import com.alvator.util.BooleanUtil;
import com.alvator.util.CodeBlock;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.wizard.ParameterUI;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import nucleus.Elixir;
import nucleus.MimeType;
import nucleus.MimeTypes;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class RendererWizard extends Wizard {
	
	// ======================================
	// Members
	// ======================================	

	RawReport m_Report;
	// When true, ReportSource renders a deep copy, so parameter substitution and cache building
	// leave m_Report untouched.
	boolean m_Preserve;
	// Latest result from glint() or output(), read by launchViewer and launchJavaViewer; print()
	// keeps its own local result instead.
	Result m_Result;

	// ======================================
	// Wizard Constructor
	// ======================================
	
	public RendererWizard(RawReport report, boolean preserve) {
		super(I18N.ERD.getString("RendererWizard.title"));
		m_Report = report;
		m_Preserve = preserve;
		// m_Report is assigned before buildPages because pages read it in setWizard through
		// getReport (SWFPage builds its controls from it).
		buildPages();
	}

	public RawReport getReport() {
		return m_Report;
	}

	// ======================================
	// Wizard API
	// ======================================
	
	@Override
	public boolean isStandardSize() {
		return false;
	}

	// The standard dialog size with 10 more pixels of height.
	@Override
	public Dimension getSize() {
		// More height for all details
		return incHeight(WizardDialog.STANDARD_SIZE, 10);
	}

	private Dimension incHeight(Dimension dim, int inc) {
		return new Dimension(dim.width, dim.height +  inc);
	}


	@SuppressWarnings("unchecked")
	protected void buildPages() {
		// Pre Page
		ChooseRenderTypePage page = new ChooseRenderTypePage();
		page.setWizard(this);
		m_Pages.add(page);

		// make all of the wizard pages
		Iterator it = WizardRegistry.getPageHolders();
		while (it.hasNext()) {
			PageHolder holder = (PageHolder)it.next();
			// A page that fails to load is logged and left out, so the wizard still opens with the
			// pages that did load.
			try {
				IWizardPage p = holder.getPage();
				p.setWizard(this);
				m_Pages.add(p);
			} catch (Exception e) {
				m_Log.error("Can't load page: " + holder.getPageClassName() + " : " + e);
			}
		}
	}

	/**
	 * Finishing is allowed as soon as the current page
	 * (or the first page, if none is shown yet) is complete.
	 */
	@Override
	public boolean canFinish() {
		IWizardPage page = null;
		IWizardContainer container = getContainer();
		if (container != null)
			page = container.getCurrentPage();

		// 1st page not set yet
		if (page == null) {
			// Index 0 is the ChooseRenderTypePage that buildPages always adds first.
			page = m_Pages.get(0);
		}
		return page.isPageComplete();
	}

	/**
	 * OK/Apply/Save/Done button was pressed.  We now have to 
	 * pull all the user choices out of the wizard pages or the
	 * registry
	 */
	@Override
	public boolean performFinish() {
		m_Log.info("performFinish()");
		ChooseRenderTypePage page = (ChooseRenderTypePage)getPage("RenderType");
		// Choices are saved before isSave, getFilename and getNextPage are read below.
		page.saveChoices();
		IRenderPage p = (IRenderPage) page.getNextPage();

		// Finish stuff in renderer page
		p.doFinish();

		// doFinish has already written the page's settings into the report's RenderDetails, so the
		// render reads them.
		String mt = p.getMimeType();
		
		// check for overwrite file here
		if(page.isSave() && StringUtil.notEmpty(page.getFilename())) {
			// check if file exists and prompt to overwrite
			String filePath = page.getFilename();
			// A name without a dot gets the type's extension, the same rule output() applies, so
			// the prompt checks the file that will actually be written.
			if(filePath.indexOf(".") < 0)
				 filePath += MIMETypes.getExtension(mt);
			File outFile = new File(filePath);
			if(outFile.exists()) {
				ElixirFrame frame = Elixir.get(ElixirFrame.class);
				String question = MessageFormat.format(com.alvator.report2.ui.I18N.REPORT_UI.getString("RendererWizard.Overwrite"), 
									outFile.getName());
				String title = com.alvator.report2.ui.I18N.REPORT_UI.getString("RendererWizard.FileExits");  
				int option = JOptionPane.showConfirmDialog(frame.getFrame(), question, title, 
				                                           JOptionPane.YES_NO_OPTION);
				// abort rendering
				if(option != JOptionPane.YES_OPTION)
					return false;
			}
		}
		
		// If the parameter dialog is not finished, no render starts, but the wizard still finishes
		// through super.performFinish.
		if (buildDynamicParameters()) {
			// Printing starts from printUI on this thread, because the print dialog may be shown
			// first; the other types render on a new thread.
			if("application/x-print".equals(mt)) {
				printUI();
			} else if("application/x-glint".equals(mt)) {
				CodeBlock b = new CodeBlock(this, "glint");
				new Thread(b).start();
			} else {
				CodeBlock b = new CodeBlock(this, "output");
				new Thread(b).start();
			}
		}

		return super.performFinish();
	}

	/**
	 * Launch the Java printing UI.  
	 */
	public void printUI() {
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		// The source is built only to read the print render details; building it also substitutes
		// dynamic parameters, into m_Report itself unless preserve is set.
		RawReport r = new ReportSource(dsm).getRawReport();
		RenderDetails rd = r.getRenderDetails("application/x-print");
		// Printing starts when there are no print details, when ShowPrintDialog is not set, or
		// when showPrintDialog returns true.
		if (rd == null || !rd.isSet("ShowPrintDialog") 
					|| PrinterUtil.showPrintDialog(Elixir.get(ElixirFrame.class).getFrame(), rd)) {
						CodeBlock b = new CodeBlock(this, "print");
						new Thread(b).start();
		}
	}

	/**
	 * Do the printing
	 */
	public void print() {
		try {
			Map props = new HashMap();
			props.put("mime-type", "application/x-print");	
			Pipeline p = Elixir.get(IPipelineFactory.class).newPipeline(new MimeType("application/x-print"));
			ReportSource rs = new ReportSource(Elixir.get(DataSourceManager.class));
			JFrame frame = Elixir.get(ElixirFrame.class).getFrame();
			Result r = new InteractivePrintResult(frame);
			// check for page range limit in print result
			setupPageRange(r);
			// The pipeline reads the report through rs and writes the pages into the interactive
			// print result, filtered by any range set just above.
			p.process(rs, r);
		} catch (RenderException e) {
			ElixirJ.error(I18N.ERD.getString("RendererWizard.error-print") + e, e);
		} catch (TerminateException ti)	{
			ElixirJ.error(ti.getMessage());
		}
	}

	public void glint() {
		ChooseRenderTypePage page = (ChooseRenderTypePage)getPage("RenderType");

		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		ReportSource rs = new ReportSource(dsm);
		
		String outputFile = null;
		boolean saveLocal = false;
		
		// isValidPath also creates the parent directories; a bare name such as "a.glint" has no
		// parent, so the result goes only to the viewer.
		if(page.isSave() && isValidPath(page.getFilename())) {
			saveLocal = true;
		}
		
		if(saveLocal) {
			// save to disk
			outputFile = page.getFilename();
			if(outputFile.indexOf(".") < 0)
				 outputFile += ".glint";
			File f = new File(outputFile);
			f.getParentFile().mkdirs();
			try {
				FileOutputStream os = new FileOutputStream(f);
				m_Result = new GlintResult(new BufferedOutputStream(os));
			} catch(IOException ex) {
				m_Log.warn("Can't save to " + f.getAbsolutePath());
				// If the file can't be opened, an in-memory result is used, so the render still
				// reaches the viewer.
				m_Result = new GlintResult();
			}
		} else {
			// open in ElixirJ viewer
			m_Result = new GlintResult();		
		}

		setupPageRange(m_Result);

		Map props = new HashMap();
		props.put("mime-type", "application/x-glint");	
		try {
			Pipeline p = Elixir.get(IPipelineFactory.class).newPipeline(new MimeType("application/x-glint"));
			p.process(rs, m_Result);
			
			if(saveLocal) {
				// flush to disk
				OutputStream os = ((GlintResult)m_Result).getOutputStream();
				if(os != null) {
					try {
						os.close();
					} catch (IOException ex) {
						m_Log.error("Can't write glint data: " + ex);
						ElixirJ.userError("Can't write glint data: " + ex);
						// On a write failure the viewer is not opened.
						return;
					}
				}
				
				try {
					// re-open to EyeReader
					FileInputStream fis = new FileInputStream(outputFile);
					EyeReader er = new EyeReader(fis);
					((GlintResult)m_Result).setResult(er);
					fis.close();
				} catch(IOException ex)	{
					m_Log.error("Can't read glint data: " + ex);
				}
			}
			// Glint results go to the Java viewer, which ignores the output directory.
			launchViewer(null);
		} catch (RenderException e) {
			ElixirJ.error(I18N.ERD.getString("RendererWizard.error-render-glint") + e, e);
		} catch (TerminateException ti) {
			ElixirJ.error(ti.getMessage());
		} finally {
			// Runs on every path, including render exceptions, so the file stream is closed even
			// when processing failed.
			if(saveLocal) {
				OutputStream os = ((GlintResult)m_Result).getOutputStream();
				if(os != null) {
					try {
						os.close();
					} catch (IOException ex) {}
				}
			}
		}
	}

	
	// True only when the path has a parent directory that exists after mkdirs, which creates it as
	// a side effect; "out/a.glint" creates "out", while "a.glint" returns false.
	public boolean isValidPath(String path) {
		File outPath = new File(path).getParentFile();
		
		if(outPath != null) {
			outPath.mkdirs();
			return outPath.exists();
		}
		
		return false;
	}
	/**
	 * Renders to the mime type chosen on the render page
	 * and opens the viewer for the result.
	 */
	public void output() {
		ChooseRenderTypePage page = (ChooseRenderTypePage)getPage("RenderType");
		IRenderPage p = (IRenderPage) page.getNextPage();
		String mt = p.getMimeType();
		try {
			// For archive types output returns the unzipped directory; otherwise it returns null,
			// and launchViewer opens the file stored in the result.
			String ret = output(mt);
			launchViewer(ret);
		} catch (RenderException | PipelineException e) {
			// PipelineException: a type the wizard offers that no pipeline writes (SWF, Interactive)
			ElixirJ.error(I18N.ERD.getString("RendererWizard.error-rendering") + mt + ": " + e, e);
		} catch (TerminateException e) {
			ElixirJ.error(e.getMessage());
		} catch (IOException e) {
			ElixirJ.error(I18N.ERD.getString("RendererWizard.error-io") + mt + ": " + e, e);
		}
	}

	/**
	 * Main output render entry point
	 * @param mt
	 * @return Optional output directory.  Not null for unzipped.
	 * @throws IOException 
	 */
	@SuppressWarnings("resource")
	private String output(String mt) throws IOException, RenderException {
		ChooseRenderTypePage page = (ChooseRenderTypePage)getPage("RenderType");
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		ReportSource rs = new ReportSource(dsm);
		Map props = new HashMap();
		props.put("mime-type", mt);

		// ---------------------------------------------------------
		// Set up streamed result.  We either save to user's
		// file or create a temp file
		// ---------------------------------------------------------
		File f = null;
		FileOutputStream os = null;
		try {
			// The extension serves both as the default suffix for a saved name and as the temp
			// file suffix.
			String ext = MIMETypes.getExtension(mt);
			// The pipeline is created before any file, so a type that has no pipeline fails
			// without creating one.
			Pipeline p = Elixir.get(IPipelineFactory.class).newPipeline(new MimeType(mt));
			
			if(page.isSave() && StringUtil.notEmpty(page.getFilename())) {
				String filePath = page.getFilename();
				if(filePath.indexOf(".") < 0)
					 filePath += ext;
				f = new File(filePath);
				// getAbsoluteFile gives a bare relative name a parent directory to create.
				f.getAbsoluteFile().getParentFile().mkdirs();
			} else {
				// Unsaved output goes to a temp file with the type's extension, deleted when the
				// JVM exits.
				f = File.createTempFile("erd", "temp" + ext);
				f.deleteOnExit();
			}
			
			os = new FileOutputStream(f);
			m_Result = new StreamedResult(os, new MimeType(mt));
			// The File is stored in the result so the viewers can get it back through getResult.
			m_Result.setResult(f);
			setupPageRange(m_Result);
			m_Log.info("Starting Render");
			p.process(rs, m_Result);
		}  catch (Throwable t) {
			// A failure is logged and passed on to output(), which reports it; nothing is unzipped.
			m_Log.error("caught error " + t, t);
			throw t;
		} finally {
			// Closing in finally completes the file before its size is logged and before unzip
			// reads it.
			FileUtil.close(os);
			m_Log.info("Render Complete");
			if (f != null)
				m_Log.info(f.getAbsolutePath() + " Output size = " + f.length() + " bytes");
		}
		// Archive output is unpacked into a sibling directory, and that path is returned for the
		// viewer.
		if(MIMETypes.isArchiveMimeType(mt)) {
			return unzip(f);
		}
		return null;
	}

	/**
	 * Get the range form the render page and setup result
	 */
	protected void setupPageRange(Result r) {
	 // An empty range leaves the result unfiltered.
	 ChooseRenderTypePage page = (ChooseRenderTypePage)getPage("RenderType");
	 String range =  page.getRange();
	 if(StringUtil.notEmpty(range)) {
	  r.setFeature("Result.Filter", range);
	 }
	}

	/**
	 * Collect the dynamic parameters of the report, asking the
	 * user for their values if there are any
	 */
	protected ArgumentMap m_ArgumentMap = new ArgumentMap();
	// Name-to-value map of the user's answers, read by ReportSource.getParameters and by
	// DynamicParameterCallback during substitution.
	protected Map<String,String> m_DynamicParameters = new HashMap<String,String>();
	
	protected boolean buildDynamicParameters() {
		// Both are cleared so values from an earlier finish don't carry into this run.
		m_ArgumentMap.resetParameters();	
		m_DynamicParameters.clear();
			
		Iterator it =  m_Report.getParameterIterator();
		while (it.hasNext()) {
			Parameter p = (Parameter)it.next();
			if (BooleanUtil.value(p.isEnabled())) {
				// The Result.Filter value holds the page range, so it is not scanned for
				// placeholders.
				if (!"Result.Filter".equals(p.getKey())) {
					m_ArgumentMap.extractParameters(p.getValue());
				}
			}
		}
		List<com.alvator.data2.Parameter> parms = m_ArgumentMap.getParameters();
		// The parameter dialog is shown only when placeholders were found; with none the render
		// goes ahead.
		if (ParameterUtil.getParamCount(parms) > 0) {
			ParameterUI u = new ParameterUI(parms, new ReportDSL(m_Report));
			Elixir.get(ElixirFrame.class).showWizard(u);
			if (u.isFinished()) {
				for (com.alvator.data2.Parameter parm : parms) {
					String sv = u.getValue(parm.getName());
					// Null values are not stored, so the callback returns null for those names.
					if (sv != null) {
						m_DynamicParameters.put(parm.getName(), sv);
					}
				}
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	// Replaces placeholders in every enabled parameter of the given report, in place, using the
	// collected values.
	protected void setDynamicParameters(RawReport report) { 
		DynamicParameterCallback callback = new DynamicParameterCallback();
		Iterator it =  report.getParameterIterator();
		while (it.hasNext()) {
			Parameter p = (Parameter) it.next();
			if (BooleanUtil.value(p.isEnabled())) {
				p.setValue(
					ArgumentMap.substitute(p.getValue(), callback));
			}
		}
	}	
	
	protected void launchViewer(String outputDir) {
		ChooseRenderTypePage rtPage = (ChooseRenderTypePage)getPage("RenderType");
		// Nothing opens unless a result exists and the user chose preview.
		if(m_Result != null && rtPage.isPreview()) {
			String mt = m_Result.getMimeType().value();
			m_Log.info("Launch Viewer for " + mt);
			if(MimeTypes.GLINT().value().equals(mt)) {
				launchJavaViewer("com.alvator.glint.viewer.GlintCanvas");
			} else if (Desktop.isDesktopSupported()) {
				Desktop desk = Desktop.getDesktop();
				if (desk.isSupported(Desktop.Action.OPEN)) {
					File f = null;
					try {
						if(outputDir != null) {
							f = new File(outputDir);
						} else {
							// Results of other types reach here only from output(), which stored a
							// File in a StreamedResult.
							f = (File)((StreamedResult)m_Result).getResult();
						}
						m_Log.info("Desktop opening " + f.getAbsolutePath());
						desk.open(f);
					} catch (IOException e) {
						m_Log.error("Error opening file: " + e, e);
						ElixirJ.userError("Error opening file: " + e);
					}
				}
			} else {
				// Without desktop support there is no way to open the file, so the user is told.
				ElixirJ.userError("Unable to open this file type");
			}
		}
	}


	/**
	 * Launch Java File Viewer for Java viewable outputs
	 */
	protected void launchJavaViewer(String classname) {
		try {
			ElixirFrame parent = Elixir.get(ElixirFrame.class);
			// The canvas class is loaded by name through the context class loader and created with
			// its no-argument constructor.
			Class c = Class.forName(classname, true, Thread.currentThread().getContextClassLoader());
			IViewerCanvas canvas = (IViewerCanvas) c.newInstance();
			ChooseRenderTypePage page = (ChooseRenderTypePage)getPage("RenderType");
			WizardRegistry.RenderType rt = page.getRenderType();
			JavaViewer viewer = new JavaViewer(rt.name, canvas);
			Object inputObject = null;
			// Input by result type: a streamed result gives its File, a glint result its Eye, and
			// any other result is passed as is.
			if (m_Result instanceof StreamedResult) {
				inputObject = ((StreamedResult)m_Result).getResult();
			} else if (m_Result instanceof GlintResult) {
				inputObject = ((GlintResult)m_Result).getEye();
			} else {
				inputObject = m_Result;
			}
			viewer.getToolBar().open(inputObject);
			JFrame frame = viewer.getFrame();
			IApplication app = Elixir.get(IApplication.class);
			frame.setIconImage(app.getFrameIcon());
			frame.setLocationRelativeTo(parent.getFrame());
			frame.setVisible(true);
			frame.requestFocus();
		} catch (Exception e) {
			ElixirJ.error(I18N.ERD.getString("RendererWizard.error-start-java") + e, e);
		}
	}
	/**
	 * Unzip an archive directory to a subdirectory 
	 */

	private static String unzip(File f) throws IOException {

		ZipInputStream zis = null;
		BufferedInputStream is = null;
		File outPath = null;
		try {	
			String name = f.getName();
			// The base name runs up to the first dot, so "report.svg.zip" unpacks into "report";
			// with no dot, or a leading one, "output" is appended to the whole name, so ".zip"
			// becomes ".zipoutput".
			int i = name.indexOf('.');
			String baseName;
			if(i > 0) {
				baseName = f.getName().substring(0, i);
			} else {
				baseName = name + "output";   // rare will not have extension
			}
			
			outPath = new File(f.getParentFile(), baseName);
			if(!outPath.exists())
				outPath.mkdir();

			is = new BufferedInputStream(new FileInputStream(f));
			zis = new ZipInputStream(is);

			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {

				// Directory entries are only created; file entries are copied by the helper from
				// the current entry.
				if (entry.isDirectory()) {
					File of = new File(outPath, entry.getName());
					if (!of.exists())
						of.mkdirs();
				} else {
					unzip(zis, outPath, entry.getName());
				}
			}
		} finally {
			// Closing the zip stream also closes the buffered and file streams beneath it.
			if(zis != null)
				zis.close();
		}
		return outPath.getAbsolutePath();
	}

	/**
	 * Unzip helper
	 */
	private static void unzip(ZipInputStream is, File baseDir, String of) throws IOException {

		// Creates missing parent directories for nested entry names, then copies in 512-byte reads
		// until the current entry ends (read returns -1).
		File f = new File(baseDir, of);
		File dir = f.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}

		FileOutputStream os = new FileOutputStream(f);
		int len;
		byte buf[] = new byte[512];

		try {
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
		} finally {
			os.close();
		}
	}
	
	/**
	 * Grab data source
	 */
	private class ReportSource extends AbstractSource {
		/**
		 * The report the pipeline renders: a deep copy when m_Preserve is set, otherwise m_Report
		 * itself.
		 */
		private RawReport m_LocalCopy;
		
		public ReportSource(DataSourceManager dsm) {
			super(dsm);
			// Both branches substitute dynamic parameters; only the preserve branch keeps those
			// changes off m_Report.
			if (m_Preserve) {
				// work on a copy so the original report stays unchanged
				m_LocalCopy = ReportLoader.deepCopy(m_Report);
				setDynamicParameters(m_LocalCopy);
			} else {
				m_LocalCopy = m_Report;
				setDynamicParameters(m_LocalCopy);
			}
			// Property caches are built only when the report asks for all properties to be cached.
			if (m_LocalCopy.isCacheAllProperties()) {
				CacheBuilder.build(m_LocalCopy);
			}
		}
		
		/**
		 * Parameters offered by the pipeline are only logged; values come from the wizard instead.
		 */
		public void addParameters(scala.collection.immutable.Map<String,String> arg0) {
			m_Log.debug("Called addParameters on RendererWizard.ReportSource");
		}
		
		public scala.collection.immutable.Map<String,String> getParameters() {
			// Each call converts the current map, so it reflects the values from the latest
			// buildDynamicParameters.
			return ElixirJ.toImmutableMap(m_DynamicParameters);
		}
		
		public RawReport getRawReport() {
			return m_LocalCopy;
		}
	}
	
	/**
	 * Support for dynamic parameters 
	 */
	private class DynamicParameterCallback implements ArgumentMap.ICallback {
		public String getValue(String key, String def) {
			// The default is ignored, so a name with no entered value yields null.
			return m_DynamicParameters.get(key);
		}		
	}
	
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(RendererWizard.class);
	public static Icon ICON = RenderIcons.RENDERER_IMAGE;

}
