/*
 * Static registry that the renderer wizard reads to learn which output formats and wizard pages to
 * offer. When the class loads, the static block asks the IReportAccess service from Elixir which
 * MIME types it can render. For each supported type it registers a RenderType and one or more
 * PageHolder entries naming the page class to show. Render types sit in a TreeSet sorted by name,
 * so getTypes returns them alphabetically whatever the registration order, while pages keep
 * insertion order in a list. Both collections are shared static state with no synchronisation.
 */
package com.alvator.wizard.renderer;

import com.alvator.icons.RenderIcons;
import com.alvator.report2.IReportAccess;
import com.alvator.ui.IRenderable;
import com.alvator.ui.wizard.PageHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

import nucleus.Elixir;

public class WizardRegistry {

	private static final boolean DEBUG = false;

	/**
	 * Adds rt to the name-ordered set; because TreeSet compares with compareTo, a second type with
	 * an already registered name is ignored and the first one stays.
	 */
	public static void register(RenderType rt) {
		m_Renderers.add(rt);
	}

	/**
	 * Removes whichever registered type has the same name as rt, since the set matches by
	 * compareTo rather than by identity; an unknown name changes nothing.
	 */
	public static void deregister(RenderType rt) {
		m_Renderers.remove(rt);
	}

	/**
	 * Copies the set into a new array sized to it, so callers get entries in ascending
	 * case-sensitive name order, e.g. "HTML" before "HTML-Zip" and "IML" before "Image" because
	 * 'M' sorts before 'm'; changing the array does not change the registry.
	 */
	public static RenderType[] getTypes() {
		RenderType[] rts = new RenderType[m_Renderers.size()];
		m_Renderers.toArray(rts);
		return rts;
	}

	/**
	 * Appends a page entry, so the order of calls fixes the order of pages; nothing here stops the
	 * same class name being added twice, and name and description may be null, as the first page
	 * in the static block shows.
	 */
	public static void registerPage(String className, String name, String description, Icon icon) {
		m_Pages.add(new PageHolder(className, name, description, icon));
	}

	/**
	 * Returns a live iterator over the page list; adding a page while it is in use makes the
	 * ArrayList iterator throw ConcurrentModificationException on its next step.
	 */
	public static Iterator<PageHolder> getPageHolders() {
		return m_Pages.iterator();
	}

	/**
	 * Must stay declared above the static block: static initialisers run in textual order, and the
	 * block calls register and registerPage, which would find null collections if these fields
	 * came later.
	 */
	private static Set<RenderType> m_Renderers = new TreeSet<RenderType>();

	private static List<PageHolder> m_Pages = new ArrayList<PageHolder>();

	/**
	 * Category labels passed as the first RenderType argument; every type registered below uses
	 * one of these three.
	 */
	public final static String STANDARD = "Standard";
	public final static String WEB = "Web";
	public final static String OTHERS = "Others";

	static {
		// Any exception in this block, including one from a null service here, fails class
		// initialisation, and later uses of the class then throw NoClassDefFoundError.
		IReportAccess ra = Elixir.get(IReportAccess.class);

		Icon pgIcon = RendererWizard.ICON;

		// Registered before any format check, so the type-choosing page is always first in the
		// page list, even when no format is supported.
		registerPage("com.alvator.wizard.renderer.ChooseRenderTypePage", null, null, pgIcon);

		if (ra.canRender("application/x-print")) {
			register(new RenderType(STANDARD, "Print", RenderIcons.PRINT, "Print"));
			registerPage("com.alvator.wizard.renderer.PrintPage", "Print Format", "Choose Print parameters", pgIcon);
		}

		if (ra.canRender("application/pdf")) {
			register(new RenderType(STANDARD, "PDF", RenderIcons.PDF, "PDF"));
			registerPage("com.alvator.wizard.renderer.PDFPage", "Portable Document Format", "Choose PDF output parameters", pgIcon);
			// PDF is the only format that adds two pages, and they follow in this order: output
			// parameters first, then the font mapping choice.
			registerPage("com.alvator.wizard.renderer.PDFPage2", "Portable Document Format", "Choose a CJK Font Mapping File", pgIcon);
		}

		if (ra.canRender("application/postscript")) {
			register(new RenderType(STANDARD, "PS", RenderIcons.PS, "PostScript"));
			registerPage("com.alvator.wizard.renderer.PSPage", "Postscript Format", "There are currently no Postscript output parameters", pgIcon);
		}

		if (ra.canRender("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
			register(new RenderType(STANDARD, "XLSX", RenderIcons.XLSX, "XLSX"));
			registerPage("com.alvator.wizard.renderer.XLSXPage", "Excel (XLSX) Format", "Choose Excel output parameters", pgIcon);
		}

		if (ra.canRender("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
			register(new RenderType(STANDARD, "DOCX", RenderIcons.DOCX, "DOCX"));
			registerPage("com.alvator.wizard.renderer.DocxPage", "Docx Format", "There are currently no Docx output parameters", pgIcon);
		}

		if (ra.canRender("application/x-glint")) {
			register(new RenderType(STANDARD, "Glint", RenderIcons.GLINT, "Glint"));
			registerPage("com.alvator.wizard.renderer.GlintPage", "Glint Format", "There are currently no Glint output parameters", pgIcon);
		}

		if (ra.canRender("text/csv")) {
			register(new RenderType(STANDARD, "CSV", RenderIcons.CSV, "CSV"));
			registerPage("com.alvator.wizard.renderer.CSVPage", null, null, pgIcon);
		}

		if (ra.canRender("text/html")) {
			register(new RenderType(WEB, "HTML", RenderIcons.HTML, "HTML"));
			registerPage("com.alvator.wizard.renderer.HTMLPage", "HTML Format", "Choose HTML output parameters", pgIcon);
		}

		if (ra.canRender("application/x-html-zip")) {
			register(new RenderType(WEB, "HTML-Zip", RenderIcons.HTML, "HTML-Zip"));
			registerPage("com.alvator.wizard.renderer.HTMLZipPage", "HTML-Zip Format", "Choose HTML-Zip output parameters", pgIcon);
		}

		if (ra.canRender("text/xml")) {
			register(new RenderType(OTHERS, "XML", RenderIcons.XML, "XML"));
			registerPage("com.alvator.wizard.renderer.XMLPage", "XML Format", "Choose XML output parameters", pgIcon);
		}

		// One Image type and page stand for four MIME types; they are offered if at least one of
		// the single-image or zipped-image formats can be rendered.
		if (ra.canRender("image/png") || ra.canRender("image/jpeg") || ra.canRender("application/x-png-zip") || ra.canRender("application/x-jpeg-zip")) {
			register(new RenderType(STANDARD, "Image", RenderIcons.IMAGE, "Image"));
			registerPage("com.alvator.wizard.renderer.ImagePage", "Image Format", "Choose Image type and output parameters", pgIcon);
		}

		if (ra.canRender("application/x-svg-zip")) {
			register(new RenderType(WEB, "SVG-Zip", RenderIcons.SVG, "SVG-Zip"));
			registerPage("com.alvator.wizard.renderer.SVGZipPage", "SVG-Zip Format", "There are currently no SVG-Zip output parameters", pgIcon);
		}

		if (ra.canRender("text/x-rml-logical")) {
			register(new RenderType(OTHERS, "Debug", RenderIcons.DEBUG, "Debug"));
			registerPage("com.alvator.wizard.renderer.DebugPage", "Debug Format", "Choose Debug output parameters", pgIcon);
		}

		if (ra.canRender("application/x-rml-interactive")) {
			register(new RenderType(OTHERS, "IML", RenderIcons.IML, "Interactive"));
			registerPage("com.alvator.wizard.renderer.InteractivePage", "Interactive Format", "Choose Interactive output parameters", pgIcon);
		}

		if (ra.canRender("text/x-lpt")) {
			register(new RenderType(OTHERS, "LPT", RenderIcons.LPT, "LPT"));
			registerPage("com.alvator.wizard.renderer.LPTPage", "LPT Format", "Choose LPT output parameters", pgIcon);
		}

		if (ra.canRender("application/vnd.hp-pcl")) {
			register(new RenderType(STANDARD, "PCL", RenderIcons.PCL, "PCL"));
			registerPage("com.alvator.wizard.renderer.PCLPage", "PCL Format", "Choose PCL output parameters", pgIcon);
		}

		if (ra.canRender("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
			register(new RenderType(STANDARD, "PPT", RenderIcons.PPT, "PPT"));
			registerPage("com.alvator.wizard.renderer.PPTPage", "PowerPoint Format", "Choose PowerPoint output parameters", pgIcon);
		}

		if (ra.canRender("application/rtf")) {
			register(new RenderType(STANDARD, "RTF", RenderIcons.RTF, "RTF"));
			registerPage("com.alvator.wizard.renderer.RTFPage", "RTF Format", "Choose RTF output parameters", pgIcon);
		}

		if (ra.canRender("application/x-shockwave-flash")) {
			register(new RenderType(WEB, "SWF", RenderIcons.SWF, "SWF"));
			registerPage("com.alvator.wizard.renderer.SWFPage", "SWF Format", "Choose SWF output parameters", pgIcon);
		}

		if (ra.canRender("application/xhtml+xml")) {
			register(new RenderType(WEB, "XHTML", RenderIcons.XHTML, "XHTML"));
			registerPage("com.alvator.wizard.renderer.XHTMLPage", "XHTML Format", "Choose XHTML output parameters", pgIcon);
		}

		if (ra.canRender("application/x-xhtml-zip")) {
			register(new RenderType(WEB, "XHTML-Zip", RenderIcons.XHTML, "XHTML-Zip"));
			registerPage("com.alvator.wizard.renderer.XHTMLZipPage", "XHTML-Zip Format", "Choose XHTML-Zip output parameters", pgIcon);
		}

		if (ra.canRender("application/vnd.ms-excel")) {
			register(new RenderType(STANDARD, "XLS", RenderIcons.XLS, "XLS"));
			registerPage("com.alvator.wizard.renderer.XLSPage", "Excel (XLS) Format", "Choose Excel output parameters", pgIcon);
		}

	}

	/**
	 * One output format as shown in the type list. Fields are public and mutable, but renaming a
	 * registered entry breaks the TreeSet ordering, because the set places entries by name only
	 * when they are added. The constructor takes icon third and dsClass fourth, unlike the field
	 * order.
	 */
	public static class RenderType implements Comparable<RenderType>, IRenderable {
		public String category;
		public String name;
		public String dsClass;
		public Icon icon;

		public RenderType(String category, String name, Icon icon, String dsClass) {
			this.category = category;
			this.name = name;
			this.icon = icon;
			this.dsClass = dsClass;
		}

		@Override
		public int compareTo(RenderType o) {
			// Orders by name alone with String.compareTo, so name must not be null, and two types
			// with equal names count as the same element in the registry set.
			return name.compareTo(o.name);
		}

		@Override
		public Icon getIcon() {
			return icon;
		}

		@Override
		public String getName() {
			return name;
		}
	}
}
