/*
 * Builds a read-only HTML page listing the script-type properties of a report, its sections, their
 * bands and the elements inside them, and turns each entry's edit link into the matching editor.
 * getHTML walks the report first and then each section in band order, appending a heading, the
 * escaped script text and an "editN" anchor whose N is the index of a Link added to m_Hyperlinks
 * at the same moment. refresh parses that HTML into a fresh document for the editor pane, so the
 * anchors shown and the link list are always rebuilt together. The HLL listener reads the index
 * back from a clicked anchor and opens a report wizard, a section wizard, a property dialog or the
 * functions panel, depending on the holder.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.erd.reportdesigner.section.SectionWizard;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.i18n.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.PageFooter;
import com.alvator.report2.raw.model.PageHeader;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.property.PropertyTypes;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StringUtil;
import com.alvator.wizard.report.ReportPropertiesWizard;

import java.awt.BorderLayout;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import nucleus.Elixir;

/** Tab showing an HTML summary of all scripts in a report, with links to edit them */

public class ScriptSummary extends JPanel implements FunctionsPanel.IEditorTab
{
	// -----------------------------------------------------------------------
	// Construction

	public ScriptSummary(FunctionsPanel panel, RawReport report)
	{
		m_Panel = panel;
		m_Report = report;
		setLayout(new BorderLayout());
		m_Editor = new JEditorPane();
		m_Scroller = SwingFactory.newScrollPane("scroller", m_Editor);
		add(m_Scroller, BorderLayout.CENTER);

		// Swing delivers hyperlink events from a JEditorPane only while it is not editable, so the
		// edit links depend on this.
		m_Editor.setEditable(false);
		// refresh casts getEditorKit() to HTMLEditorKit, so this kit must be installed before the
		// first refresh below.
		m_Editor.setEditorKit(new HTMLEditorKit());
		m_Editor.addHyperlinkListener(new HLL());

		// Fills the pane once at construction so the tab has content before it is first made
		// current.
		refresh();
	}

	/**
	 * When the tab becomes current the summary is rebuilt to pick up edits made elsewhere, then
	 * the panel re-checks its enabled actions; false does nothing.
	 */
	public void setCurrent(boolean current)
	{
		if (current)
		{
			refresh();
			m_Panel.checkEnabled();
		}
	}

	/**
	 * On a parse or read failure the error is logged and the partly filled document is still
	 * installed.
	 */
	public void refresh()
	{
		HTMLEditorKit kit = (HTMLEditorKit) m_Editor.getEditorKit();
		Document document = kit.createDefaultDocument();

		try
		{
			kit.read(getHTML(), document, 0);
		}
		catch (Exception e)
		{
			m_Log.error("Can't build Script Summary: " + e, e);
		}
		m_Editor.setDocument(document);
	}

	public Reader getHTML()
	{
		// Clearing first keeps anchor numbers aligned with list indices: the first script written
		// gets edit0 and Link index 0.
		m_Hyperlinks.clear();
		StringBuffer b = new StringBuffer();
		b.append("<html>");
		buildScriptForHolder(b, m_Report);

		Iterator i = m_Report.getSectionIterator();
		while (i.hasNext())
									getHTML(b, (Section) i.next());
		b.append("</html>");
		return new StringReader(b.toString());
	}

	public JComponent getComponent()
	{
		return this;
	}

	public boolean canCut()
	{
		return false;
	}

	public boolean canCopy()
	{
		return false;
	}

	public boolean canPaste()
	{
		return false;
	}

	public boolean canSaveAs()
	{
		return false;
	}

	public boolean canPrint()
	{
		return false;
	}

	// -----------------------------------------------------------------------
	// Private

	private void getHTML(StringBuffer b, Section section)
	{
		// Section properties come first, then bands in nesting order: group headers outermost
		// first, detail, then group footers innermost first, so two groups give header0, header1,
		// detail, footer1, footer0.
		buildScriptForHolder(b, section);

		buildScript(b, section.getSectionHeader());
		buildScript(b, section.getPageHeader());
		int groupCount = section.getGroupCount();
		for (int i = 0; i < groupCount; i++)
									buildScript(b, section.getGroup(i).getGroupHeader());
		buildScript(b, section.getDetail());
		for (int i = groupCount - 1; i >= 0; i--)
									buildScript(b, section.getGroup(i).getGroupFooter());
		buildScript(b, section.getPageFooter());
		buildScript(b, section.getSectionFooter());
	}

	private void buildScript(StringBuffer b, RawModelElement e)
	{
		// Bands the section lacks come back null and are skipped.
		if (e==null)
		    return;

		buildScriptForHolder(b, e);
		// Holders of raw elements are walked recursively, so a nested element's scripts follow its
		// container's.
		if (e instanceof IRawElementHolder)
		{
			IRawElementHolder h = (IRawElementHolder) e;
			Iterator i = h.getRawElementIterator();
			while (i.hasNext())
									buildScript(b, (RawModelElement) i.next());
		}
	}

	private void buildScriptForHolder(StringBuffer b, PropertyHolder holder)
	{
		if (holder == null)
		    return;

		HashSet allNames = new HashSet();
		holder.getPropertyNames(allNames);
		// Copying into a TreeSet lists properties in Name order rather than hash order, so the
		// summary keeps the same order between refreshes.
		Iterator i = (new TreeSet(allNames)).iterator();
		while (i.hasNext())
		{
			Name name = (Name) i.next();
			Property property = holder.getProperty(name);
			// SCRIPT properties are shown unless isHide excludes them; CONTROL_SOURCE properties
			// are passed on and filtered by their own type.
			if (property.getType() == PropertyTypes.SCRIPT && !isHide(property))
									buildScript(b, holder, property, (Script) property.getValue());
			else if (property.getType() == PropertyTypes.CONTROL_SOURCE)
									buildScript(b, holder, property, (ControlSource) property.getValue());
		}
	}

	private void buildScript(StringBuffer b, Object owner, Property property, ControlSource control)
	{
		if(control==null)
		    return;

		// Only control sources whose type is "Script" are listed; other types add nothing.
		if ("Script".equals(control.getType()))
		{
			String script = control.getText();
			// One leading '=' is removed, so "=a+b" shows as "a+b"; a text of just "=" becomes
			// empty and is skipped by the next check.
			if (script != null && script.startsWith("=")) // strip leading '='
									script = script.substring(1);
			if (StringUtil.isEmpty(script))
									return;

			b.append("<h2>" + getName(owner) + ":" + property.getShortLabel() + "</h2>");
			b.append("<pre>");
			b.append(fixup(script));
			b.append("</pre>");
			if (owner instanceof PropertyHolder)
			{
				PropertyHolder holder = (PropertyHolder) owner;
				// The number is the list size before the add, which is the index the new Link
				// takes, so the anchor and its Link stay paired.
				String ref = "edit" + m_Hyperlinks.size();
				b.append("<a href=\"" + ref + "\">" + EDIT + "</a>");
				m_Hyperlinks.add(new Link(holder, property));
			}
			b.append("<hr>");
		}
	}

	private boolean isHide(Property p)
	{
		// Only the RawReport.FunctionDefinitions property is hidden; every other script property
		// is shown.
		if (p.getName().getName().equals("RawReport.FunctionDefinitions")) // hide library scripts
		    return true;
		else return false;
	}

	private void buildScript(StringBuffer b, Object owner, Property property, Script script)
	{
		// Scripts that Script.isEmpty reports as empty produce no entry; otherwise the layout
		// matches the control-source variant.
		if (Script.isEmpty(script))
									return;
		b.append("<h2>" + getName(owner) + ":" + property.getShortLabel() + "</h2>");
		b.append("<pre>");
		b.append(fixup(script.getText()));
		b.append("</pre>");
		if (owner instanceof PropertyHolder)
		{
			PropertyHolder holder = (PropertyHolder) owner;
			String ref = "edit" + m_Hyperlinks.size();
			b.append("<a href=\"" + ref + "\">" + EDIT + "</a>");
			m_Hyperlinks.add(new Link(holder, property));
		}
		b.append("<hr>");
	}

	private String getName(Object v)
	{
		// Heading labels: fixed names for the report and page bands, the section's name, group
		// bands with their group field, and raw elements as simple class name plus element name,
		// e.g. TextBox(total).
		if (v instanceof RawReport)
									return "Report";
		else if (v instanceof Section)
									return ((Section) v).getName();
		else if (v instanceof PageHeader)
									return "PageHeader";
		else if (v instanceof GroupHeader)
									return "GroupHeader(" + ((GroupHeader) v).getGroup().getField() + ")";
		else if (v instanceof Detail)
									return "Detail";
		else if (v instanceof GroupFooter)
									return "GroupFooter(" + ((GroupFooter) v).getGroup().getField() + ")";
		else if (v instanceof PageFooter)
									return "PageFooter";
		else if (v instanceof RawElement)
									return getClassName(v) + "(" + ((RawElement) v).getName() + ")";
		else
			return getClassName(v);
	}

	private String getClassName(Object o)
	{
		// Keeps only the part after the last dot, so "a.b.Detail" becomes "Detail"; a name without
		// a dot is returned unchanged.
		String name = o.getClass().getName();
		int ndx = name.lastIndexOf('.');
		if (ndx >= 0)
									name = name.substring(ndx + 1);
		return name;
	}

	private String fixup(String s)
	{
		// Replaces each '<' with &lt; so text such as "i<n" is shown literally inside the pre
		// block instead of being read as markup.
		return StringUtil.findAndReplace(s, "<", "&lt;");
	}

	// -----------------------------------------------------------------------
	// Data members

	FunctionsPanel m_Panel;
	RawReport m_Report;
	private JEditorPane m_Editor;
	private JScrollPane m_Scroller;

	/**
	 * Pairs the holder and property that one edit anchor refers to.
	 */
	private static class Link
	{
		public Link(PropertyHolder holder, Property property)
		{
			m_Holder = holder;
			m_Property = property;
		}

		public PropertyHolder getPropertyHolder()
		{
			return m_Holder;
		}

		public Property getProperty()
		{
			return m_Property;
		}

		private PropertyHolder m_Holder;
		private Property m_Property;
	}

	/**
	 * Index i holds the target of anchor "edit" + i on the current page; cleared and refilled by
	 * every getHTML.
	 */
	List<Link> m_Hyperlinks = new ArrayList<Link>();

	// -----------------------------------------------------------------------
	// Hyperlink handling

	private class HLL implements HyperlinkListener
	{
		public void hyperlinkUpdate(HyperlinkEvent e)
		{
			// Only activation (click) events act; entering or leaving a link does nothing.
			if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType()))
			{
				String link = e.getDescription();
				if (link.startsWith("edit"))
				{
					// The digits after "edit" index m_Hyperlinks; a non-numeric suffix throws
					// NumberFormatException, which is caught and ignored.
					String ndxName = link.substring(4);
					try
					{
						int ndx = Integer.parseInt(ndxName);
						Link h = m_Hyperlinks.get(ndx);
						PropertyHolder holder = h.getPropertyHolder();
						// Report and section holders open their wizards rather than a
						// single-property editor.
						if (holder instanceof RawReport)
						{
							ElixirFrame f = Elixir.get(ElixirFrame.class);
							f.showWizard(new ReportPropertiesWizard(m_Report));
						}
						else if (holder instanceof Section)
						{
							ElixirFrame f = Elixir.get(ElixirFrame.class);
							SectionWizard w = new SectionWizard(m_Report, (Section) holder);
							// The section wizard is switched to its script tab before it is shown.
							w.showScriptTab();
							f.showWizard(w);
						}
						else
						{
							Property property = h.getProperty();
							// Control sources open the element's property dialog by property name,
							// honouring the panel's read-only state; this cast needs the holder to
							// be a RawModelElement.
							if (property.getType() == PropertyTypes.CONTROL_SOURCE)
							{
								UiElementBeanFactory.showPropertyDialog((RawModelElement) holder, property.getName().getName(),
																m_Panel.isReadOnly());
							}
							else
							{
								m_Panel.showFunction(holder, property);
							}
						}
					}
					catch (NumberFormatException e1)
					{
					}
				}
			}
		}
	}

	/**
	 * Localized text of every edit link, loaded once for the class.
	 */
	private static String EDIT = I18N.ERD.getString("ScriptSummary.Edit");

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ScriptSummary.class);
}
