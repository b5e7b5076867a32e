/*
 * Wizard page for PDF output that lets the user pick a CJK font mapping file, preview its entries
 * and store its location in the report's PDF render details. The location can be typed or chosen
 * from the repository; checkEnabled re-checks it after edits and enables Preview only for an
 * existing non-folder file. Preview reads the file as UTF-8 lines, skips blank and '#' lines,
 * splits the rest into key and value pairs and shows them in a two-column KVTableModel.
 * performFinish writes the trimmed location through RenderDetailsUtil and reports whether it
 * changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.util.URLLoader;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import nucleus.Elixir;

public class PDFPage2 extends RelativeLayoutWizardPage implements ActionListener {
    public static final String NAME = "PDF2";

    /**
     * Parameter name under which the mapping location is read from and written to the PDF render
     * details.
     */
    public static String CJK_MAPPING_URL = "CJKMappingURL";

    private RawReport            m_Report;
    private JTextField           m_CJKMapping;
    private JButton              m_Preview;
    private JTable               m_Table;

    public PDFPage2() {
        super(NAME, null);
    }

    public String getMimeType() {
        return "application/pdf";
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        
        // The cast means this page can only be set into a RendererWizard; any other wizard throws
        // ClassCastException here.
        m_Report = ((RendererWizard) wizard).getReport();
        
        m_CJKMapping = SwingFactory.newTextField("cjk");
        // The listener is added before the stored value is loaded below, so loading that text and
        // each later edit re-run checkEnabled.
        m_CJKMapping.getDocument().addDocumentListener(new CodeBlock(this, "checkEnabled"));
        
        JButton dots = SwingFactory.newDotsButton("dots", this);
        // This command routes the button's clicks to the repository chooser branch of
        // actionPerformed.
        dots.setActionCommand("Dots");
        
        m_Preview = SwingFactory.newButton("preview");
        m_Preview.setActionCommand("Preview");
        m_Preview.addActionListener(this);
        
        m_Table = SwingFactory.newTable();
        
        m_Component.add(SwingFactory.newLabel("label"));
        m_Component.add(m_CJKMapping);
        m_Component.add(dots);
        m_Component.add(m_Preview);
        m_Component.add(SwingFactory.newScrollPane("table", m_Table));
        
        // Layout calls address components by the names given to SwingFactory: label, field and
        // dots button share the top row, Preview is centred below, and the table fills the
        // remaining space.
        stickTop("cjk");
        stickLeft("label");
        putRight("cjk", "label", 10);
        putLeft("cjk", "dots");
        stickTop("dots");
        stickRight("dots");
        setHeight("dots", "cjk");
        vCenter("label", "cjk");
        
        putBelow("preview", "cjk", 5);
        hCenter("preview");
        
        putBelow("table", "preview", 5);
        stickLeft("table");
        stickRight("table");
        stickBottom("table");
        
        // Without PDF render details the field stays empty, which checkEnabled treats as not
        // previewable.
        RenderDetails rd = m_Report.getRenderDetails("application/pdf");
        if (rd != null) {
            m_CJKMapping.setText(rd.getParameterValue(CJK_MAPPING_URL));
        }
        
        // Needed when nothing was loaded, because then no document event fires and Preview would
        // keep its initial state.
        checkEnabled();
        
        com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectObject(null, this, "PDFPage2");
        com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectComponents("PDFPage2.", m_Component);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		
		if ("Dots".equals(command)) {
			ElixirFrame ef = Elixir.get(ElixirFrame.class);
			RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
			
			// Limits the chooser to text/plain files.
			FileType ft = re.getFileTypeJ("text/plain");
			
			System.out.println("types: " + re.getFileTypesJ());
			
			RepositoryChooser rc = new RepositoryChooser(
				ef.getFrame(), com.alvator.report2.ui.I18N.REPORT_UI.getString("PDFPage2.choose-file"), ft);
			rc.setLocationRelativeTo(m_Component);
			ef.showModal(rc);
			
			if (rc.isOk()) {
				m_CJKMapping.setText("repository:" + rc.getSelection().getPath());
			}
		} else if ("Preview".equals(command)) {
		    List list = new ArrayList();
		    
		    InputStream is = null;
		    
		    try {
		        is = URLLoader.getInputStream(m_CJKMapping.getText().trim());
		        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		        String line;
		        
		        while ((line = br.readLine()) != null) {
		            line = line.trim();
		            // Surrounding whitespace is trimmed first, so an indented "# note" is also
		            // skipped.
		            if (line.length() == 0 || line.startsWith("#")) {
		                continue;
		            }
		            
		            String[] kv = StringUtil.keyAndValue(line);
		            list.add(kv);
		        }
		    } catch (Exception e) {
		        ElixirJ.error(I18N.ERD.getString("PDFPage2.error-preview") + e, e);
		    } finally{
		        FileUtil.close(is);
		    }
		    
		    // A new model replaces the table contents on every preview, so rows from an earlier
		    // preview do not remain.
		    KVTableModel tm = new KVTableModel(list);
		    m_Table.setModel(tm);
		}
    }

    /**
     * Enables Preview only for a "repository:" path naming an existing non-folder entry, or for a
     * "file:" path naming an existing file that is not a directory.
     */
    public void checkEnabled() {
        boolean enabled = true;
        
        Repository r = Elixir.get(Repository.class);
        String path = m_CJKMapping.getText().trim();
        
        if (path.startsWith("repository:")) {
            FileObject fo = r.getFileJ(path.substring("repository:".length()));
            
            if (fo == null || fo.isFolder()) {
                enabled = false;
            }
        } else if (path.startsWith("file:")) {
            // For example "file:/tmp/cjk.txt" is checked as the local path /tmp/cjk.txt.
            path = path.substring("file:".length());
            File file = new File(path);
            
            if (!file.exists() || file.isDirectory()) {
                enabled = false;
            }
        } else {
            // Any other text, including an empty field, disables Preview.
            enabled = false;
        }
        
        m_Preview.setEnabled(enabled);
    }

    @Override
    public boolean isPageComplete() {
        return true;
    }

    /**
     * Stores the trimmed text even when it is empty; returns true when the parameter was added or
     * its value changed.
     */
    public boolean performFinish(RenderDetails rd) {
        boolean modified = false;
        
        modified |= RenderDetailsUtil.setRenderDetails(rd, CJK_MAPPING_URL, m_CJKMapping.getText().trim());
        
        return modified;
    }
    
    /**
     * Read-only two-column model over the key and value arrays built by the preview.
     */
    private static class KVTableModel extends AbstractTableModel {
        private List<String[]> m_List;
        
        public KVTableModel(List<String[]> list) {
            m_List = list;
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS_UI[column];
        }

        @Override
        public int getRowCount() {
            return m_List.size();
        }

        @Override
        public Object getValueAt(int row, int column) {
            String[] cells = m_List.get(row);
            // Column 0 shows the key and column 1 the value, so each array must hold at least two
            // entries.
            return cells[column];
        }
    }
    
    private static final String[] COLUMNS = {
        "PDFPage.TemplateFont",
        "PDFPage.PDFFont"
    };
    
    /**
     * Declared after COLUMNS because static fields initialise in textual order; declared earlier,
     * it would read a null array.
     */
    private static final String[] COLUMNS_UI = I18NUtil.getStrings(I18N.ERD, COLUMNS);
}
