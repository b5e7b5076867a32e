/*
 * First page of the render wizard. It lets the user pick an output type from three tabbed lists
 * filled from WizardRegistry, choose preview and/or saving to a file, and choose all pages or a
 * page range. The last filename, preview flag, save flag and range live in static fields shared by
 * every instance. The flags and filename are read once from user preferences at class load and
 * written back by saveChoices, together with the chosen type name. A type's dsClass drives which
 * controls are enabled: "Print" disables preview and save, and "Interactive" disables preview and
 * range. The next page is the wizard page named after the chosen type.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.IUser;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.IntRange;
import com.alvator.util.StringUtil;
import com.alvator.wizard.renderer.WizardRegistry.RenderType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nucleus.Elixir;

public class ChooseRenderTypePage extends RelativeLayoutWizardPage implements
        ListSelectionListener, ItemListener, ChangeListener
{
    /**
     * User-preference keys; SELECTED_TYPE, SAVE_PATH, VIEW_OPTION and SAVE_OPTION are the only
     * ones read or written.
     */
    private static final String SELECTED_TYPE = "wizard/RenderWizard/ChooseRendererTypePage/type";
    private static final String SAVE_PATH     = "wizard/RenderWizard/ChooseRendererTypePage/savePath";
    private static final String VIEW_OPTION   = "wizard/RenderWizard/ChooseRendererTypePage/viewOption";
    private static final String SAVE_OPTION   = "wizard/RenderWizard/ChooseRendererTypePage/saveOption";

    private JTabbedPane m_Tabs;
    private JList m_Standard;
    private JList m_Web;
    private JList m_Others;
    private JCheckBox m_Preview;
    private JLabel m_RangeLabel;
    private JRadioButton m_All;
    private JRadioButton m_Range;
    private JTextField m_PageRange;
    private JCheckBox m_Save;
    private JTextField m_Filename;
    private JButton m_Browse;

    /**
     * Static, so values survive from one page instance to the next within the process. The getters
     * below refresh them as a side effect. m_OldRange is neither loaded from nor saved to
     * preferences, so it only lasts in memory.
     */
    private static String m_LastFilename = "";
    private static boolean m_WasSaveMode = false;
    private static boolean m_WasViewMode = true;
    private static String m_OldRange     = "";

    static {
        IUser user = Elixir.get(IUser.class);
        m_LastFilename = user.getString(SAVE_PATH, m_LastFilename);
        m_WasSaveMode  = "true".equals(user.getString(SAVE_OPTION, "false"));
        m_WasViewMode  = "true".equals(user.getString(VIEW_OPTION, "true"));
    }

    public ChooseRenderTypePage()
    {
        super("RenderType", "<dynamic>");
        setIcon(RendererWizard.ICON);
        setTitle(I18N.REPORT_UI.getString("ChooseRenderTypePage.title"));
        setMessage(I18N.REPORT_UI.getString("ChooseRenderTypePage.message"));
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        m_Tabs = SwingFactory.newTabbedPane("type-list");
        m_Standard = buildJList();
        m_Web = buildJList();
        m_Others = buildJList();
        m_Tabs.addTab(getResourceString("Standard"), new JScrollPane(m_Standard));
        m_Tabs.addTab(getResourceString("Web"),      new JScrollPane(m_Web));
        m_Tabs.addTab(getResourceString("Others"),   new JScrollPane(m_Others));

        m_Preview    = SwingFactory.newCheckBox("preview");
        m_RangeLabel = SwingFactory.newLabel("range-label");
        m_All        = SwingFactory.newRadioButton("all-radio");
        m_Range      = SwingFactory.newRadioButton("range-radio");
        m_PageRange  = SwingFactory.newTextField("range");
        m_Save       = SwingFactory.newCheckBox("save");
        m_Filename   = SwingFactory.newTextField("filename");
        m_Browse     = SwingFactory.newDotsButton(new CodeBlock(this, "browse"));

        m_Component.add(m_Tabs);
        m_Component.add(m_Preview);
        m_Component.add(m_RangeLabel);
        m_Component.add(m_All);
        m_Component.add(m_Range);
        m_Component.add(m_PageRange);
        m_Component.add(m_Save);
        m_Component.add(m_Filename);
        m_Component.add("browse", m_Browse);

        // Previous choices are restored before any listener is attached below, so these calls do
        // not trigger button or content updates.
        m_Preview.setSelected(m_WasViewMode);
        m_Save.setSelected(m_WasSaveMode);
        m_PageRange.setText(m_OldRange);
        m_Filename.setText(m_LastFilename);

        ButtonGroup group = new ButtonGroup();
        group.add(m_All);
        group.add(m_Range);

        // An empty remembered range means all pages.
        if (StringUtil.isEmpty(m_OldRange)) {
            m_All.setSelected(true);
        } else {
            m_Range.setSelected(true);
        }

        m_Tabs.addChangeListener(this);
        m_Preview.addItemListener(this);

        // One handler serves both radio toggles and every edit of the range text, so validity and
        // the Next/Finish buttons are re-checked on each keystroke.
        CodeBlock block = new CodeBlock(this, "rangeChanged");
        m_All.addItemListener(block);
        m_Range.addItemListener(block);
        m_PageRange.getDocument().addDocumentListener(block);

        m_Save.addItemListener(this);

        stickTop("type-list");
        stickLeft("type-list");
        stickRight("type-list");

        putAbove("type-list", "preview", 5);
        putAbove("preview", "save,filename,browse", 5);

        stickLeft("preview");
        putRight("range-label", "preview", 20);
        vCenter("range-label", "preview");

        putRight("all-radio","range-label",10);
        vCenter("all-radio","range-label");
        putRight("range-radio","all-radio",10);
        vCenter("range-radio","range-label");
        putRight("range","range-radio",10);
        vCenter("range","range-label");
        stickRight("range");

        stickBottom("save");
        stickLeft("save");
        putRight("filename", "save", 10);
        putLeft("filename","browse");
        stickBottom("filename");
        stickRight("browse");
        setHeight("browse","filename");
        stickBottom("browse");
        
        // buildList may select the remembered type, which fires valueChanged and updateContents.
        // rangeChanged then sets the range field's enabled state for the initial radio choice.
        buildList();
        rangeChanged();

        I18N.REPORT_UI_MAP.injectComponents("ChooseRenderTypePage.", m_Component);
    }

    /**
     * Indexes follow the order in which the tabs were added in setWizard (Standard, Web, Others);
     * any other index yields null.
     */
    public JList getCurrentJList()
    {
        int index = m_Tabs.getSelectedIndex();
        if (index == 0) return m_Standard;
        if (index == 1) return m_Web;
        if (index == 2) return m_Others;
        return null;
    }

    /**
     * Only the selection in the visible tab counts; a selection left in another tab is ignored.
     * Returns null when the current list has nothing selected.
     */
    public RenderType getRenderType()
    {
        return (RenderType)getCurrentJList().getSelectedValue();
    }

    /**
     * Storing the text makes the next page instance start with the same filename.
     */
    public String getFilename()
    {
        m_LastFilename = m_Filename.getText();
        return m_LastFilename;
    }

    /**
     * Remembers the checkbox state even while it is disabled, but reports true only if it is also
     * enabled. For example, with a Print type selected this returns false.
     */
    public boolean isPreview()
    {
    	m_WasViewMode = m_Preview.isSelected();
    	return m_WasViewMode && m_Preview.isEnabled();
    }

    public boolean isSave()
    {
    	m_WasSaveMode = m_Save.isSelected(); 
        return m_WasSaveMode && m_Save.isEnabled();
    }

    /**
     * Returns "" for all pages; otherwise it returns the raw range text, which is also kept for
     * the next instance.
     */
    public String getRange()
    {
    	if (m_All.isSelected()) {
    		m_OldRange = "";
    	} else {
    		m_OldRange = m_PageRange.getText();
    	}
        return m_OldRange;
    }

    /**
     * The range text can be edited only while the Range radio is chosen.
     */
    public void rangeChanged()
    {
        m_PageRange.setEnabled(m_Range.isSelected());

        IWizardContainer container = m_Wizard.getContainer();
        if (container != null) container.updateButtons();
    }

    /**
     * Checks in order: a type must be chosen, the range must parse, and for any type other than
     * Print at least one of preview or save must be ticked. The error is cleared first, and
     * updateMessage runs on every path so the shown message matches the outcome.
     */
    public boolean canFlipToNextPage()
    {
        boolean result = true;

        setError(null);

        RenderType type = getRenderType();
        if (type == null) {
            setError(I18N.REPORT_UI.getString("ChooseRenderTypePage.chooseOutputType"));
            result = false;
        } else if (!isValidRange()){
            setError(I18N.REPORT_UI.getString("ChooseRenderTypePage.invalidpage"));
            result = false;
        } else {
            if ("Print".equals(type.dsClass)) {
                IWizardContainer container = m_Wizard.getContainer();
                if (container != null) container.updateMessage();
                return result;
            }
            boolean ok = m_Preview.isSelected() || m_Save.isSelected(); 
            if (!ok) {
                setError(I18N.REPORT_UI.getString("ChooseRenderTypePage.preview"));
                result = false;                
            }
        }

        IWizardContainer container = m_Wizard.getContainer();
        if (container != null) container.updateMessage();

        return result;
    }

    /**
     * Looks up the page whose name equals the type's name, so every registered RenderType name
     * must match a wizard page name, such as "CSV" for CSVPage.
     */
    public IWizardPage getNextPage()
    {
        RenderType type = getRenderType();
        if (type != null) {
            return m_Wizard.getPage(type.name);
        } else {
            return null;
        }
    }

    /**
     * Same rules as canFlipToNextPage but without setting error text.
     */
    public boolean isPageComplete()
    {
        boolean result = true;

        RenderType type = getRenderType();
        if (type == null) {
            result = false;
        } else if ("Print".equals(type.dsClass)) {
            return isValidRange();
        } else {
            boolean ok = m_Preview.isSelected() || m_Save.isSelected(); 
            result = ok && isValidRange(); 
        }
        return result;
    }

    public void stateChanged(ChangeEvent event)
    {
        updateContents();
    }

    public void valueChanged(ListSelectionEvent event)
    {
        updateContents();
    }

    /**
     * Persists only the type name, filename and both checkbox states; the page range is not saved.
     */
    public void saveChoices()
    {
        IUser user = Elixir.get(IUser.class);
        RenderType type = getRenderType();
        if (type != null) user.setString(SELECTED_TYPE, type.name);
        user.setString(SAVE_PATH, m_Filename.getText());
        user.setString(VIEW_OPTION, m_Preview.isSelected() ? "true" : "false");
        user.setString(SAVE_OPTION, m_Save.isSelected() ? "true" : "false");
    }

    /**
     * All pages is always valid. Otherwise the text is valid exactly when IntRange accepts it
     * without throwing NumberFormatException.
     */
    private boolean isValidRange()
    {
    	if (m_All.isSelected()) return true;
    	String range = m_PageRange.getText();
        try {
            new IntRange(range);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Control states change only when a type is selected; with no selection the controls keep
     * their previous state and only the buttons refresh. A disabled preview is also unticked, and
     * a disabled range is forced back to All.
     */
    private void updateContents()
    {
        boolean enableSave    = true;
        boolean enablePreview = true;
        boolean enableRange   = true;

        RenderType type = getRenderType();
        if (type != null) {

            if ("Print".equals(type.dsClass)) {
                enableSave    = false;
                enablePreview = false;
            } else if ("Interactive".equals(type.dsClass)) {
                enablePreview = false;
                enableRange   = false;
            }

            m_Preview.setEnabled(enablePreview);
            if (!enablePreview) m_Preview.setSelected(false);
            
            m_Save.setEnabled(enableSave);
            m_Filename.setEnabled(enableSave);
            m_Browse.setEnabled(enableSave);    

            m_RangeLabel.setEnabled(enableRange);
            m_All.setEnabled(enableRange);
            m_Range.setEnabled(enableRange);
            // This can enable the range field while All is selected, so rangeChanged below
            // re-derives its state from the radio choice.
            m_PageRange.setEnabled(enableRange);
            if (!enableRange) m_All.setSelected(true);
            
            rangeChanged();
        }
        
        IWizardContainer container = m_Wizard.getContainer();
        if (container != null) container.updateButtons();
    }

    /**
     * Fired by the preview and save checkboxes; only the button state needs refreshing.
     */
    public void itemStateChanged(ItemEvent event)
    {
        IWizardContainer container = m_Wizard.getContainer();
        if (container != null) container.updateButtons();
    }

    /**
     * The dialog opens on the current filename, and the field changes only when the user approves.
     * It is then set to the absolute path.
     */
    public void browse()
    {
        FileSaveDialog chooser = new FileSaveDialog();
        chooser.setSelectedFile(new File(m_Filename.getText()));
        if (chooser.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION) { 
            File selectedFile = chooser.getSelectedFile();
            m_Filename.setText(selectedFile.getAbsolutePath());
        }
    }

    /**
     * Each registered type goes into the tab matching its category. A type whose category is none
     * of the three is listed nowhere. The previously saved type, if any, is then reselected.
     */
    protected void buildList()
    {
        DefaultListModel standardList = new DefaultListModel();
        DefaultListModel webList      = new DefaultListModel();
        DefaultListModel othersList   = new DefaultListModel();
        for (RenderType type : WizardRegistry.getTypes()) {
        	if ("Standard".equals(type.category)) standardList.addElement(type);
        	if ("Web".equals(type.category))      webList.addElement(type);
        	if ("Others".equals(type.category))    othersList.addElement(type);
        }
        m_Standard.setModel(standardList);
        m_Web.setModel(webList);
        m_Others.setModel(othersList);
        
        IUser user = Elixir.get(IUser.class);
        String selectedType = user.getString(SELECTED_TYPE, null);
        if (selectedType != null) {
            setSelectedValue(selectedType);
        }
    }

    /**
     * With VERTICAL_WRAP and a visible row count of 0, Swing fits as many rows as the visible
     * height allows and wraps the rest into new columns. The page listens to selections in every
     * list.
     */
    protected JList buildJList()
    {
        JList result = SwingFactory.newList();
        result.setLayoutOrientation(JList.VERTICAL_WRAP);
        result.setVisibleRowCount(0);
        result.setCellRenderer(new LCellRenderer());
        result.addListSelectionListener(this);
        return result;
    }

    /**
     * Acts on the first registered type with this name: it selects and scrolls to that type in its
     * category's list and switches to that tab. An unknown name changes nothing.
     */
    protected void setSelectedValue(String type)
    {
    	for (RenderType rt : WizardRegistry.getTypes()) {
    		if (rt.name.equals(type)) {
    			String category = rt.category;
    			if ("Standard".equals(category)) {
    				m_Standard.setSelectedValue(rt, true);
    				m_Tabs.setSelectedIndex(0);
    			}
    			if ("Web".equals(category)) {
    				m_Web.setSelectedValue(rt, true);
    				m_Tabs.setSelectedIndex(1);
    			}
    			if ("Others".equals(category)) {
    				m_Others.setSelectedValue(rt, true);
    				m_Tabs.setSelectedIndex(2);
    			}
    			return;
    		}
    	}
    }

    /**
     * Resource keys take the form "ChooseRenderTypePage-" plus the tab name, for example
     * "ChooseRenderTypePage-Web".
     */
    private String getResourceString(String name)
    {
        return I18N.REPORT_UI.getString("ChooseRenderTypePage-" + name);
    }
}
