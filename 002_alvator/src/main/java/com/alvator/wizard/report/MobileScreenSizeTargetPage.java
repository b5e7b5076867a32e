/*
 * Screen size page for mobile reports. The constructor reads mobilescreensize.xml into two list
 * models, keyed "Handphone" and "PDA". When the page is shown, it picks the model matching the
 * wizard's report id. Choosing an entry copies its width and height into two unit fields, which
 * the user may also edit by hand. The page counts as complete only when both values are positive.
 * setWizard must run before the page is shown or checked, since both steps use the stored
 * ReportWizard.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ui.ArchLayout;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MobileScreenSizeTargetPage extends WizardPage implements ListSelectionListener {

	//*********************************************************************************	
	public MobileScreenSizeTargetPage() {
		super(
				NAME,
				"MobileSelectFieldPage"
		);
		buildUI();
	}

	//*********************************************************************************	
	/**
	 * initialise the UI
	 */
	public void buildUI() {
		//build layout for the selection of screen size
		m_ListOfSizes = new HashMap();
		InputStream is = null;
		try {
			is = ElixirJ.getConfigStream("mobilescreensize.xml");
			SAXBuilder b;
			Element root;
			b = new SAXBuilder();
			root = b.build(is).getRootElement();
			List children = root.getChildren("size");
			DefaultListModel phoneData = new DefaultListModel();
			DefaultListModel pdaData = new DefaultListModel();
			// Only these two categories exist; entries with any other category, or none, find no
			// model and are dropped below.
			m_ListOfSizes.put("Handphone", phoneData);
			m_ListOfSizes.put("PDA", pdaData);
			for (Element child : (List<Element>) children) {
				//a new size entry
				Size s = new Size();
				s.m_Category = child.getAttributeValue("category");
				// The element text is the name shown in the list through Size.toString.
				s.m_Name = child.getText();
				// A missing or unparsable width or height is logged; the entry is still added,
				// with 0 for each value not set.
				try {
					s.m_Width = Integer.decode(child.getAttributeValue("width"));
					s.m_Height = Integer.decode(child.getAttributeValue("height"));
				} catch (Exception e) {
					m_Logger.error("Unable to set value" + e);
				}
				//add to the size to the respective list
				DefaultListModel temp = m_ListOfSizes.get(s.m_Category);
				if (temp != null) {
					temp.addElement(s);
				}
			}
		} catch (Exception e) {
			m_Logger.error("Unable to load mobilescreensize.xml" + e);
		} finally {
			FileUtil.close(is);
		}
		m_Sizes = SwingFactory.newList("sizes");
		m_Sizes.addListSelectionListener(this);
		JScrollPane sizeScroller = SwingFactory.newScrollPane("scollpane-size", m_Sizes);
		sizeScroller.setBorder(BorderFactory.createTitledBorder(I18N.ERD.getString("Mobile.DeviceScreenSizes")));
		m_Component.setLayout(new BorderLayout());
		m_Component.add(BorderLayout.CENTER, sizeScroller);

		JPanel pnl = new JPanel();
		ArchLayout al = new ArchLayout();
		pnl.setLayout(al);
		pnl.add(SwingFactory.newLabel("width-label"));
		pnl.add(SwingFactory.newLabel("height-label"));
		pnl.add(m_Width = UnitField.newUnitField("width"));
		pnl.add(m_Height = UnitField.newUnitField("height"));
		al.stickTop("width");
		al.stickLeft("width-label");
		al.vCenter("width-label", "width");
		// The two fields align in one column right of the wider label; height sits below width,
		// and each label is centred on its field.
		al.putRight("width", "width-label,height-label", 5);
		al.stickRight("width");
		al.stickLeft("height-label");
		al.stickRight("height");
		al.alignBelow("height", "width");
		al.vCenter("height-label", "height");

		m_Component.add(BorderLayout.SOUTH, pnl);
		I18N.ERD_MAP.injectComponents("MobileScreenSizeTargetPage.", m_Component);
		I18N.ERD_MAP.injectObject(null, this, "MobileScreenSizeTargetPage");

	}

	//*********************************************************************************	
	public void setWizard(IWizard iwizard) {
		super.setWizard(iwizard);
		m_Height.addDocumentListener(new FieldWatcher(iwizard));
		m_Width.addDocumentListener(new FieldWatcher(iwizard));
		// The wizard must be a ReportWizard, or this cast fails.
		m_Wizard = (ReportWizard) iwizard;
	}

	//*********************************************************************************	
	@Override
	public void setVisible(boolean b) {
		//retrieve the list based on the report id
		String currentID = m_Wizard.getReportId();
		// The model is replaced only when the report id changes and has a list, so showing the
		// page again keeps the current selection, and an unknown id leaves the previous list.
		DefaultListModel temp = m_ListOfSizes.get(currentID);
		if (temp != null && !currentID.equals(m_CurrentID)) {
			m_Sizes.setModel(temp);
			m_CurrentID = currentID;
		}
	}

	//*********************************************************************************	
	/**
	 * the dimension based on the value entered
	 */
	public Dimension getDimension() {
		return new Dimension(m_Width.getIntValue(), m_Height.getIntValue());
	}

	//*********************************************************************************	
	/**
	 * update the ui based on the selection
	 */
	public void valueChanged(ListSelectionEvent e) {
		Object selObj = m_Sizes.getSelectedValue();
		// The selection can be empty, for example after the model is replaced; the fields then
		// keep their values.
		if (selObj != null) {
			Size objSelected = (Size) selObj;
			m_Width.setIntValue(objSelected.m_Width);
			m_Height.setIntValue(objSelected.m_Height);
		}
	}

	//*********************************************************************************	
	/**
	 * Only allow moving on once the entered values are valid
	 */
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	//*********************************************************************************	
	/**
	 * Validate values
	 */
	public boolean isPageComplete() {
		boolean canGotoNext = true;
		// Width is checked first, so only one error shows at a time, and fields left at 0 block
		// the next page.
		if (m_Width.getIntValue() <= 0) {
			canGotoNext = false;
			setError(I18N.ERD.getString("MobileScreenSizeTargetPage.width.error"));
		} else if (m_Height.getIntValue() <= 0) {
			canGotoNext = false;
			setError(I18N.ERD.getString("MobileScreenSizeTargetPage.height.error"));
		} else {
			setError(null);
		}
		// The wizard's message area is refreshed on every check, error or not.
		m_Wizard.getContainer().updateMessage();
		return canGotoNext;
	}

	//*********************************************************************************	
	/**
	 * container for the name , width and height
	 */
	protected static class Size {

		@Override
		public String toString() {
			return m_Name;
		}
		public String m_Category;
		public String m_Name;
		public int m_Width;
		public int m_Height;
	}
	//*********************************************************************************	
	private String m_CurrentID;
	private ReportWizard m_Wizard;
	private JList m_Sizes;
	private UnitField m_Width;
	private UnitField m_Height;
	private Map<String, DefaultListModel> m_ListOfSizes;
	public static final String NAME = "Device Screen Size";
	public static ElxLoggerJ m_Logger = ElxLoggerJ.getLogger(MobileScreenSizeTargetPage.class);
}
