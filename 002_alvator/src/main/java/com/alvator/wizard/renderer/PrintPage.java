/*
 * Wizard page for direct printing that edits the printer name, a media size, the show-print-dialog
 * flag and a list of extra print attributes. setWizard builds the widgets from any stored print
 * render details. The first time the page becomes visible, a SwingWorker looks up the installed
 * printers and replaces the placeholder combo contents. Add, Edit and Remove change the shared
 * AttributeModel through PrintAttributeDialog, and updateButtons keeps those buttons in step with
 * the selection and model size. doFinish turns the current widget state into a new RenderDetails
 * entry on the report.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.engine.PrinterUtil;
import com.alvator.report2.print.PrintAttribute;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardDialog;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.wizard.renderer.print.AttributeModel;
import com.alvator.wizard.renderer.print.PrintAttributeDialog;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.PrinterName;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

import nucleus.Elixir;

public class PrintPage extends RelativeLayoutWizardPage implements IRenderPage {
    /**
     * Display texts meaning "no specific printer" and "printer list not loaded yet"; doFinish
     * never stores either of them as a printer name.
     */
    private static final String DEFAULT = I18N.REPORT_UI.getString("PrintPage.DEFAULT");
    private static final String LOADING = I18N.REPORT_UI.getString("PrintPage.LOADING");
    
    private RawReport      m_Report;
    private JList          m_AttributesList;
    private JComboBox      m_PrinterName;
    private JComboBox      m_ScalePagesToFit;
    private JCheckBox      m_ShowPrintDialog;
    private JButton        m_Add;
    private JButton        m_Edit;
    private JButton        m_Remove;
    private AttributeModel m_Model;
    
    /**
     * Stays null until the first lookup has run; setVisible uses the null to decide whether to
     * start one.
     */
    private List<String>   m_PrinterNames;

    public PrintPage() {
        super("Print", null);
    }

    @Override
    public String getMimeType() {
        return "application/x-print";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        
        m_Report = ((RendererWizard) wizard).getReport();
        
        // May be null when the report has no print settings; the model is built from it, and the
        // widget defaults below are then kept.
        RenderDetails renderDetails = m_Report.getRenderDetails(getMimeType());
        m_Model = new AttributeModel(renderDetails);
        
        m_AttributesList = SwingFactory.newList(m_Model);
        m_AttributesList.addListSelectionListener(new CodeBlock(this, "selection"));
        
        // Shows only LOADING until setVisible installs the real names; being editable, it accepts
        // a typed printer name that is not in the list, and doFinish stores that name as typed.
        m_PrinterName = SwingFactory.newComboBox("name", new String[] {
            LOADING
        });
        m_PrinterName.setEditable(true);
        
        // Entry 0 is the "Page Setup" placeholder and the media names are shifted by one; for
        // example, three media sizes give four entries, and doFinish stores Media only for an
        // index above 0.
        String[] mediaSizes = PrinterUtil.getMediaSizeNameStrings();
        String[] combos = new String[mediaSizes.length + 1];
        combos[0] = "Page Setup";
        
        for (int i = 0; i < mediaSizes.length; i++) {
            combos[i + 1] = mediaSizes[i];
        }
        
        m_ScalePagesToFit = SwingFactory.newComboBox("scale", combos);
        m_ShowPrintDialog = SwingFactory.newCheckBox("show");
        
        if (renderDetails != null) {
            String printer = renderDetails.getParameterValue("PrinterName");
            // A missing or empty stored name is shown as the default choice.
            if (StringUtil.isEmpty(printer)) {
                printer = DEFAULT;
            }
            m_PrinterName.setSelectedItem(printer);
            
            String media = renderDetails.getParameterValue("Media");
            if (media != null) {
                m_ScalePagesToFit.setSelectedItem(media);
            }
            
            m_ShowPrintDialog.setSelected(renderDetails.isSet("ShowPrintDialog"));
        }
        
        m_Add = SwingFactory.newButton("add", new CodeBlock(this, "add"));
        m_Edit = SwingFactory.newButton("edit", new CodeBlock(this, "edit"));
        m_Remove = SwingFactory.newButton("remove", new CodeBlock(this, "remove"));
        
        JPanel box = new JPanel(new GridLayout(3, 1));
        // The name lets the layout calls below address the panel as "box".
        box.setName("box");

        box.add(m_Add);
        box.add(m_Edit);
        box.add(m_Remove);
        
        m_Component.add(SwingFactory.newScrollPane("attrs", m_AttributesList));
        m_Component.add(SwingFactory.newLabel("name-label"));
        m_Component.add(SwingFactory.newLabel("scale-label"));
        m_Component.add(m_PrinterName);
        m_Component.add(m_ScalePagesToFit);
        m_Component.add(m_ShowPrintDialog);
        m_Component.add(box);
        
        stickTop("attrs");
        stickLeft("attrs");
        stickTop("box");
        stickRight("box");
        stickLeft("show");
        stickBottom("show");
        
        // Name, scale and show form a bottom-up stack, the attribute list fills the space above
        // them left of the button box, and both combos start right of whichever label is wider.
        putAbove("name", "scale");
        putAbove("scale", "show");
        stickLeft("scale-label");
        
        putAbove("attrs", "name", 5);
        putLeft("attrs", "box");
        stickLeft("name-label");
        putRight("name", "name-label,scale-label", 10);
        putRight("scale", "name-label,scale-label", 10);
        stickRight("name");
        stickRight("scale");
        vCenter("name-label", "name");
        vCenter("scale-label", "scale");
        
        // With nothing selected yet, Edit and Remove start disabled, and Add depends on how many
        // attributes are already stored.
        updateButtons();
        
        I18N.REPORT_UI_MAP.injectObject(null, this, "PrintPage");
        I18N.REPORT_UI_MAP.injectComponents("PrintPage.", m_Component);
    }
    
    @Override
    public void setVisible(boolean visible) {
        if (visible && m_PrinterNames == null) {
            // construct performs the print-service lookup and finished swaps the combo model, then
            // reselects the stored printer in the new list.
            SwingWorker sw = new SwingWorker() {
                @Override
                public Object construct() {
                    m_PrinterNames = getPrinters();
                    return m_PrinterNames;
                }

                @Override
                public void finished() {
                    DefaultComboBoxModel model = new DefaultComboBoxModel();
                    for (String printerName : m_PrinterNames) {
                        model.addElement(printerName);
                    }
                    m_PrinterName.setModel(model);
                    
                    RenderDetails renderDetails = m_Report.getRenderDetails(getMimeType());
                    if (renderDetails != null) {
                        String printer = renderDetails.getParameterValue("PrinterName");
                        // A stored name that is not among the found printers, or no stored name at
                        // all, falls back to DEFAULT; for example, a stored "Lab-2" with no such
                        // printer installed selects DEFAULT.
                        if (!m_PrinterNames.contains(printer)) {
                            printer = DEFAULT;
                        }
                        m_PrinterName.setSelectedItem(printer);
                    }
                }
            };
            sw.start();
        }
        
        super.setVisible(visible);
    }

    @Override
    public boolean isPageComplete() {
    	return true;
    }
    
    /**
     * Builds a new entry from the widgets rather than editing the stored one, adds it to the
     * report and always marks the report dirty.
     */
    @Override
    public void doFinish() {
        RenderDetails rd = new RenderDetails();
        rd.setMimeType(getMimeType());
        
        if (m_ShowPrintDialog.isSelected()) {
            rd.addParameter(new Parameter("ShowPrintDialog", "Yes"));
        }
        
        String printer = (String) m_PrinterName.getSelectedItem();
        // DEFAULT or LOADING means no printer was chosen, so no PrinterName parameter is written.
        if (!(DEFAULT.equals(printer) || LOADING.equals(printer))) {
            rd.addParameter(new Parameter("PrinterName", printer));
        }
        
        if (m_ScalePagesToFit.getSelectedIndex() > 0) {
            rd.addParameter(new Parameter("Media", (String) m_ScalePagesToFit.getSelectedItem()));
        }
        
        // Each attribute in the model becomes a parameter with its own name and value, added after
        // the fixed parameters.
        int size = m_Model.getSize();
        
        for (int i = 0; i < size; i++) {
            PrintAttribute pa = (PrintAttribute) m_Model.getElementAt(i);
            rd.addParameter(new Parameter(pa.getName(), pa.getValue()));
        }
        
        m_Report.addRenderDetails(rd);
        m_Report.setDirty(true);
    }
    
    /**
     * Opens the attribute dialog with no attribute, for a new entry, over the wizard's dialog,
     * which must be a WizardDialog for the cast to succeed.
     */
    public void add() {
        WizardDialog wd = (WizardDialog) m_Wizard.getContainer();
        
        PrintAttributeDialog pad = new PrintAttributeDialog(wd, m_Model, null);
        pad.pack();
        pad.setLocationRelativeTo(m_Component);
        
        ElixirFrame ef = Elixir.get(ElixirFrame.class);
        
        ef.showModal(pad);
        
        // Runs after the modal dialog closes, because the dialog may have changed the model size
        // that Add depends on.
        updateButtons();
    }
    
    /**
     * Edit is enabled only while a list item is selected, so the selected attribute is passed to
     * the dialog for changing.
     */
    public void edit() {
        PrintAttribute pa = (PrintAttribute) m_AttributesList.getSelectedValue();
        
        WizardDialog wd = (WizardDialog) m_Wizard.getContainer();
        
        PrintAttributeDialog pad = new PrintAttributeDialog(wd, m_Model, pa);
        pad.pack();
        pad.setLocationRelativeTo(m_Component);
        
        ElixirFrame ef = Elixir.get(ElixirFrame.class);
        
        ef.showModal(pad);
        
        updateButtons();
    }
    
    /**
     * Removes the selected attribute from the model; the button is disabled when nothing is
     * selected.
     */
    public void remove() {
        PrintAttribute pa = (PrintAttribute) m_AttributesList.getSelectedValue();
        
        m_Model.removeAttribute(pa);
        
        updateButtons();
    }

    public void selection() {
        updateButtons();
    }
    
    /**
     * Add stays enabled while the model holds fewer attributes than PrintAttributeDialog offers;
     * for example, with 4 choices and 4 attributes it is disabled. Edit and Remove need a
     * selection, and the index is -1 when there is none.
     */
    protected void updateButtons() {
        int index = m_AttributesList.getSelectedIndex();
        
        m_Add.setEnabled(m_Model.getSize() < PrintAttributeDialog.getTotalChoices());
        m_Edit.setEnabled(index >= 0);
        m_Remove.setEnabled(index >= 0);
    }
    
    /**
     * Returns DEFAULT followed by the PrinterName value of every print service that has one, in an
     * unmodifiable list; services without that attribute are skipped.
     */
    protected static List<String> getPrinters() {
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        
        List<String> printerNames = new ArrayList<String>();
        printerNames.add(DEFAULT);
        
        for (int i = 0; i < printServices.length; i++) {
            PrinterName printerName = printServices[i].getAttribute(PrinterName.class);
            if (printerName != null) {
                printerNames.add(printerName.getValue());
            }
        }
        
        return Collections.unmodifiableList(printerNames);
    }
}
