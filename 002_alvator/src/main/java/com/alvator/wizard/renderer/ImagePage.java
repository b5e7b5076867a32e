/*
 * Edits options for zipped image output in one of several formats. The format combo offers only
 * formats whose content type ImageIO can write. Tree, greyscale and DPI values are kept per format
 * in the report's render details for the selected MIME type. Switching formats first saves the
 * current controls under the old type, then loads the new type's values. The selected type is a
 * static field, so it is shared by every instance and kept between uses of the page.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.mime.MIMETypes;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ImagePage extends RelativeLayoutWizardPage implements IRenderPage
	{
	/************************************* MEMBER DATA ************************************/
	
	private JComboBox m_MimeTypes;
	
	private RawReport m_Report;
	
	private JCheckBox m_Tree;
	private JComboBox m_Mode;
	private JTextField m_DPI;
	
	/*************************************** PUBLIC ***************************************/
	
	public ImagePage()
		{
		super("Image", null);
		}
	
	public String getMimeType()
		{
		// This returns the shared static type, which mimeChanged updates whenever the combo
		// selection changes.
		return m_MimeType;
		}
	
	/************************************ WIZARD PAGE *************************************/
	
	public void setWizard(IWizard wizard)
		{
		super.setWizard(wizard);
		
		m_Report = ((RendererWizard)wizard).getReport();
		
		m_MimeTypes = SwingFactory.newComboBox("mime",getSupportedMimeTypes());
		m_MimeTypes.setSelectedItem(m_MimeType);
		// The listener is added only after the initial selection is set. mimeChanged calls
		// saveMimeValues, which reads m_Mode and m_DPI, and those are still null at this point.
		m_MimeTypes.addItemListener(new CodeBlock(this,"mimeChanged"));
		
		m_Tree = SwingFactory.newCheckBox("tree");
		
		// Colour sits at index 0 and greyscale at index 1. saveMimeValues and loadMimeValues rely
		// on that order.
		m_Mode = SwingFactory.newComboBox("mode",I18NUtil.getStrings(I18N.ERD, COLOUR_CHOICE));
		m_DPI = SwingFactory.newTextField("dpi");
		
		// Values load only after all three option controls exist, because loading writes into each
		// of them.
		loadMimeValues();
		
		m_Component.add(m_MimeTypes);
		m_Component.add(SwingFactory.newLabel("mime-label"));
		m_Component.add(m_Tree);
		m_Component.add(SwingFactory.newLabel("mode-label"));
		m_Component.add(m_Mode);
		m_Component.add(SwingFactory.newLabel("dpi-label"));
		m_Component.add(m_DPI);
		
		stickLeft("mime-label");
		vCenter("mime-label","mime");
		
		stickLeft("mode-label");
		vCenter("mode-label","mode");
		
		stickLeft("dpi-label");
		vCenter("dpi-label","dpi");
		
		stickTop("mime");
		// The mime combo starts 10 pixels right of all three labels, and the mode and dpi controls
		// are aligned below it.
		putRight("mime","mime-label,mode-label,dpi-label",10);
		
		alignBelow("mode","mime",5);
		
		alignBelow("dpi","mode",2);
		setWidth("dpi","mode");
		
		putBelow("tree","dpi",2);
		stickLeft("tree");
		
		com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectObject(null, this, "ImagePage");
		com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectComponents("ImagePage.", m_Component);
		}

	public boolean isPageComplete()
		{
		return true;
		}
	
	/************************************** PROTECTED *************************************/
	
	public void doFinish()
		{
		saveMimeValues();
		}
	
	public void mimeChanged()
		{
		// Saving before the field is reassigned stores the on-screen values under the format they
		// were entered for. A combo change fires both a deselect and a select event in Swing, so
		// this may run twice, with the second pass re-saving the freshly loaded values under the
		// new type.
		saveMimeValues();
		
		m_MimeType = (String)m_MimeTypes.getSelectedItem();
		
		loadMimeValues();
		}
	
	protected void saveMimeValues()
		{
		RenderDetails details = m_Report.getRenderDetails(m_MimeType);
		if (details == null)
			{
			details = new RenderDetails();
			details.setMimeType(m_MimeType);
			m_Report.addRenderDetails(details);
			}
		
		boolean dirty = false;
		// Only index 1, greyscale, is stored as "Yes". Any other selection is stored as "No".
		dirty |= RenderDetailsUtil.setRenderDetails(details, GREYSCALE, (m_Mode.getSelectedIndex() == 1) ? "Yes" : "No");
		// DPI is saved as raw text without checking. loadMimeValues is what falls back to 72 when
		// the text does not parse.
		dirty |= RenderDetailsUtil.setRenderDetails(details, DPI, m_DPI.getText());
		dirty |= RenderDetailsUtil.setRenderDetails(details, TREE, (m_Tree.isSelected() ? "Yes" : "No"));
		if (dirty)
			{
			m_Report.setDirty(true);
			}
		}
	
	protected void loadMimeValues()
		{
		// Defaults
		boolean tree = false;
		boolean greyscale = false;
		// 72 DPI is used when no details exist for this format or the stored DPI cannot be parsed.
		int dpi = 72;
		
		RenderDetails details = m_Report.getRenderDetails(m_MimeType);
		if (details != null)
			{
			tree = details.isSet(TREE);
			greyscale = details.isSet(GREYSCALE);
			try
				{
				// Integer.parseInt throws NumberFormatException on both null and non-numeric text.
				// A missing DPI parameter or a value such as "abc" therefore leaves 72.
				dpi = Integer.parseInt(details.getParameterValue(DPI));
				}
			catch (NumberFormatException nfe)	{}
			}
		
		m_Tree.setSelected(tree);
		if (greyscale)
			{
			m_Mode.setSelectedIndex(1);
			}
		else
			{
			m_Mode.setSelectedIndex(0);
			}
		m_DPI.setText(String.valueOf(dpi));
		}
	
	protected String[] getSupportedMimeTypes()
		{
		// The map is keyed by each zip type's content type as given by MIMETypes.getContents, with
		// the zip type as the value. This lets ImageIO writer MIME types be matched back to zip
		// types.
		Map map = new HashMap();
		for (int i = 0; i < MIME_TYPES.length; i++)
			{
			map.put(MIMETypes.getContents(MIME_TYPES[i]), MIME_TYPES[i]);
			}
		List supported = new ArrayList();
		String[] writers = ImageIO.getWriterMIMETypes();
		for (int i = 0; i < writers.length; i++)
			{
			// Only zip types whose content type appears among ImageIO's writer MIME types are
			// offered, so the list depends on the writers installed at runtime.
			if (map.containsKey(writers[i]))
				{
				supported.add(map.get(writers[i]));
				}
			}
		// The result is sorted by zip type name, which sets the order shown in the combo.
		Collections.sort(supported);
		String[] result = new String[supported.size()];
		supported.toArray(result);
		return result;
		}
	
	/***************************************** DATA ***************************************/
	
	private static final String TREE = "Tree";
	private static final String GREYSCALE = "Greyscale";
	private static final String DPI = "DPI";
	
	/**
	 * The initial PNG-zip default applies until the first format change and then persists across
	 * instances, because the field is static.
	 */
	private static String m_MimeType = "application/x-png-zip"; // Default
	
	private static final String[] MIME_TYPES =
		{
		"application/x-jpeg-zip",
		"application/x-png-zip",
		"application/x-tiff-zip",
		"application/x-bmp-zip",
		"application/x-wbmp-zip"
		};
	
	private static final String[] COLOUR_CHOICE = new String[]	{"Image.Colour","Image.Greyscale"};
	}
