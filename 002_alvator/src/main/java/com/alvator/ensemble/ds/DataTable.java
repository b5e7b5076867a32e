/*
 * Shows the records of a data source in a Swing table, with a toolbar holding a data-store combo
 * box, load, generate, save-as, print and copy actions, a row-count label and a count-all
 * checkbox. Viewing a data store or the composite result first gathers parameter values, through a
 * wizard when any are needed. A GenerateWorker then pushes records into the table model off the
 * event thread, capped at 500 rows. On success it refreshes column widths, the label and the row
 * header. Static helpers gather parameters, export any data source to XML, xlsx, CSV or .ds files
 * on a separate thread, and print through the Java print-service dialog. The combo box selection
 * and the model's row count decide, through checkEnabled, which actions are enabled.
 */
package com.alvator.ensemble.ds;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IErrorHandler;
import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DSLookup;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.IDataSource;
import com.alvator.data2.NullDataListener;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.CompositeScope;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.data2.datasource.composite.Result;
import com.alvator.data2.output.CSVDataStore;
import com.alvator.data2.output.XMLDataStore;
import com.alvator.data2.output.XlsxDataStore2;
import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.ensemble.ui.ThrobbingPushContext;
import com.alvator.ensemble.util.TablePrinter;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.i18n.I18NUtilJ;
import com.alvator.js.JavaScriptEngine;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.TableUtil;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nucleus.Elixir;

/**
 * Used as a tab: CurrentTab rebuilds the data-store list whenever the tab becomes current, the
 * list-selection callback enables Copy, and the item callback re-runs checkEnabled when the combo
 * box selection changes.
 */
public class DataTable extends JPanel implements CurrentTab, ListSelectionListener, ItemListener {

    /**
     * Order matters: the combo box must exist before buildToolbar adds it, and the table model
     * before checkEnabled reads its row count. The actions are field initializers, which run
     * before this body, so they are already set when the toolbar is built.
     */
    public DataTable(DSPanel dsPanel, MutableDataSource mutableDataSource) {
        m_DSPanel = dsPanel;
        m_MutableDataSource = mutableDataSource;
        setLayout(new BorderLayout());

        //ComboBox
        m_DataStores = new JComboBox(getDataStores(getDataSource()));
        // The model from getDataStores already has its first entry selected, the result for a
        // composite source.
        m_DataStores.setName("DataStore");
        m_DataStores.setRenderer(new LCellRenderer());
        m_DataStores.addItemListener(this);

        //toolbar
        buildToolbar();

        //Table
        m_TableModel = new DataTableModel();
        // The header shows each column's type beside its name.
        m_TableModel.setShowColumnTypes( true );
        m_Table = SwingFactory.newTable();
        m_Table.setModel(m_TableModel);
        // With auto-resize off, the column widths set by updateDecorations are kept, and wide data
        // scrolls horizontally instead of being squeezed.
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        m_Table.getSelectionModel().addListSelectionListener(this);
        m_Table.addMouseListener(new DataTableMouseListener(this));

        JScrollPane jsp = new JScrollPane(m_Table);
        // The row header is built on the same model, so its rows follow the table's rows.
        m_RowHeader = new RowHeader(m_Table, m_TableModel);
        jsp.setRowHeaderView(m_RowHeader);
        add(jsp, BorderLayout.CENTER);

        // The table is empty at this point, so Save As and Print start disabled.
        checkEnabled();
    }

    /**
     * Callers get the wrapped source itself, not the mutable wrapper held in the field.
     */
    public IDataSource getDataSource() {
        return MutableDataSource.unwrap(m_MutableDataSource);
    }

    private void buildToolbar() {
        m_ToolBar = SwingFactory.newToolBar();
        m_ToolBar.add(m_DataStores);
        m_ToolBar.add(m_Load);
        m_ToolBar.add(m_Generate);
        m_ToolBar.add(m_SaveAs);
        m_ToolBar.add(m_Print);
        m_ToolBar.add(m_Copy);
        m_Label = new JLabel();
        m_Label.setFont(UIManager.getFont("Tree.font"));
        m_ToolBar.add(m_Label);
        // Non-opaque, so the checkbox shows the toolbar's background.
        m_CountAllRecords.setOpaque(false);
        m_ToolBar.add(m_CountAllRecords);
        // The glue takes up the leftover width, so the controls stay packed at the left end.
        m_ToolBar.add(Box.createHorizontalGlue());
        add(m_ToolBar, BorderLayout.NORTH);
    }

    public JTable getSwingTable() {
        return m_Table;
    }

    public void setCurrent(boolean current) {
        // Each time the tab is shown, the list is rebuilt, which also rebuilds the composite's
        // result, and then the previous selection is restored. JComboBox only selects an item
        // found in the new model, so a store that is gone leaves the model's first entry selected.
        if ( current ) {
            DataStore currentDataStore = (DataStore)m_DataStores.getSelectedItem();

            ComboBoxModel model = getDataStores(getDataSource());
            m_DataStores.setModel(model);
            m_DataStores.setSelectedItem( currentDataStore );
        }
    }

    public FileObject getFileObject() {
        return m_DSPanel.getFileObject();
    }

    public void valueChanged(ListSelectionEvent e) {
        // Copy works only on selected rows, so it is enabled only while at least one row is
        // selected.
        m_Copy.setEnabled( m_Table.getSelectedRowCount() > 0 );
    }

    public void itemStateChanged(ItemEvent ie) {
        checkEnabled();
    }

    /**
     * Rules: Load needs a selected store; Generate needs one that is not the result; Save As needs
     * a store and at least one row; Print needs only rows. Copy is handled separately, in
     * valueChanged.
     */
    private void checkEnabled() {
        DataStore ds = (DataStore)m_DataStores.getSelectedItem();
        m_Load.setEnabled( ds != null );
        m_Generate.setEnabled( ds != null && ! ds.isResult() );
        int c = m_TableModel.getRowCount();
        m_SaveAs.setEnabled( ds != null && c > 0 );
        m_Print.setEnabled( c > 0 );
    }

    public void load(PushContext ctx) {
        // Goes through LoadAction.load, which always loads into a Result of this source, not into
        // the store selected in the combo box.
        m_Load.load(ctx);
    }

    public void generate(DataStoreGO dataStore) throws DataException {
        // The unwrapped data source must be a CompositeDataSource, otherwise the cast throws
        // ClassCastException.
        GenerateDataWorker generateDataWorker = new GenerateDataWorker(
            (CompositeDataSource)getDataSource(), dataStore );
    }

    /**
     * Clears the selection, collects parameters looked up through dsLookup, then starts a
     * background worker that fills the table. It returns before any records arrive.
     */
    public void view(InOutGO build, IDataSource dataSource,
        DSLookup dsLookup) {
        // A null selection disables Load, Generate and Save As while new data is being fetched.
        // Callers such as viewDataStore select a store again afterwards.
        setCurrentDataStore(null);
        HashMap values = new HashMap();
        if ( ! getParams(build, values, dsLookup ) ) {
            // A cancelled wizard leaves the table as it was, with the selection already cleared.
            return; //canceled
        }
        GenerateWorker genWorker = new GenerateWorker(dataSource, values);
        genWorker.start();
    }

    /**
     * Pushes the data source into a NullDataListener, so records are produced but none are kept or
     * shown. Unlike view, it runs on the calling thread. Parameters are looked up against this
     * panel's composite, not against the dataSource argument.
     */
    public void run(InOutGO build, IDataSource dataSource) {
        setCurrentDataStore(null);
        HashMap values = new HashMap();
        DataSourceDSL dsl = new DataSourceDSL( getDataSource() );
        if ( ! getParams( build, values, dsl ) ) return; //canceled
        boolean countAll = m_CountAllRecords.isSelected();
        m_TableModel.setCountAll(countAll);
        try {
            ThrobbingPushContext ctx = ThrobbingPushContext.getPushContext(values);
            ((CompositeDataSource)getDataSource()).initScript(ctx);
            dataSource.pushTo(ctx, new NullDataListener()); //results not stored.
        } catch( RuntimeException | DataException re) {
            IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
            errorHandler.error( Bundle.ARCH.getString("Error"), re );
        }
    }

    /**
     * Finds the runtime DataStore for the canvas object. If it is found, the store's own data
     * source is viewed, with parameter lookup against the whole composite.
     */
    public void viewDataStore(DataStoreGO dataStoreGO) {
        CompositeDataSource cds = (CompositeDataSource) getDataSource();
        DataStore dataStore = cds.getDataStore(dataStoreGO);
        if ( null != dataStore ) {
            DSLookup lookup = new DataSourceDSL(cds);
            view(dataStoreGO, dataStore.getDataSource(), lookup );
            // The worker started by view runs in the background, so the store is selected here
            // before its records arrive.
            setCurrentDataStore(dataStore);
        }
        else {
            // The message names the canvas object through its display text.
            IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
            errorHandler.error( I18NUtilJ.getString(I18N.ENSEMBLE,"DataTable.CANT_LOCATE_DATASTORE",
                dataStoreGO.getText()) );
        }
    }

    public void viewResult(ResultGO result) {
        CompositeDataSource cds = (CompositeDataSource) getDataSource();
        // The whole composite is pushed as the result, and its Result object is then selected in
        // the combo box.
        view(result, cds, new DataSourceDSL(cds) );
        setCurrentDataStore( cds.getResult() );
    }

    public void setCurrentDataStore(DataStore dataStore) {
        // Passing null clears the selection, which disables every action except Print and Copy.
        m_DataStores.setSelectedItem( dataStore );
        checkEnabled();
    }

    /**
     * For a composite source, DSBuilder first rebuilds the result, the stores are sorted by their
     * natural order, and the result is put in front. For example, stores B and A give [result, A,
     * B]. Any other type gives a single Result wrapping the source.
     */
    public static ComboBoxModel getDataStores(IDataSource raw) {
        IDataSource ds = MutableDataSource.unwrap(raw);
        List datastores = new ArrayList();
        m_Log.info("building data stores");
        m_Log.info("ds is type " + ds.getType() );
        if ( "Composite".equals(ds.getType()) ) {
            m_Log.info("Is composite ds");
            CompositeDataSource mds = (CompositeDataSource) MutableDataSource.unwrap(ds);
            new DSBuilder(mds).buildResult();
            datastores.addAll( mds.getDataStores() );
            // The raw list is sorted with Collections.sort, so the DataStore elements must be
            // mutually Comparable.
            Collections.sort( datastores );
            // Inserted after sorting, so the result always stays the first entry.
            datastores.add( 0, mds.getResult() );
        }
        else {
            datastores.add( new Result(ds) );
        }
        // DefaultComboBoxModel selects the first element added, so the result starts out selected.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for(Iterator i = datastores.iterator(); i.hasNext(); ) {
            model.addElement( i.next() );
        }
        return model;
    }

    public DataTableModel getModel() {
        return m_TableModel;
    }

    public boolean isCountAllRecords() {
        return m_CountAllRecords.isSelected();
    }

    /**
     * Runs after the table's contents change. The label reads, for example, 500 and 12000 as its
     * two arguments when count-all is on, and only 500 when it is off.
     */
    public void updateDecorations() {
        checkEnabled();
        // Column widths are recomputed from the new data, with bounds 5 and 500 passed to
        // TableUtil.
        TableUtil.setBestColumnWidths(m_Table, 5, 500);
        if ( m_CountAllRecords.isSelected() ) {
            String txt = I18N.ENSEMBLE.getString("DataTable.ShowingXOfY");
            String msg = MessageFormat.format(txt,
                String.valueOf(m_TableModel.getRowCount()),
                String.valueOf(m_TableModel.getTotalRowCount()));
            m_Label.setText(msg);
        }
        else {
            String txt = I18N.ENSEMBLE.getString("DataTable.ShowingX");
            String msg = MessageFormat.format(txt,
                String.valueOf(m_TableModel.getRowCount()));
            m_Label.setText(msg);
        }

        // The row header is invalidated, validated and repainted so its layout matches the new row
        // count.
        m_RowHeader.invalidate();
        m_RowHeader.validate();
        m_RowHeader.repaint();
    }

    /**
     * TablePrinter adapts the JTable to Printable, so the shared print dialog path is used.
     */
    public static void printTable(JTable table) {
        print( new TablePrinter(table) );
    }

    public static void print(Printable printable) {
        // The service-formatted Printable flavor lets the Printable do the rendering, so only
        // services accepting that flavor are listed.
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        HashDocAttributeSet docAttrs = new HashDocAttributeSet();
        HashPrintRequestAttributeSet raSet = new HashPrintRequestAttributeSet();
        Doc doc = new SimpleDoc(printable, flavor, docAttrs);

        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        PrintService[] services = PrintServiceLookup.lookupPrintServices(
            flavor, docAttrs );
        // The dialog opens at 100,100 with no owner and the default service preselected. A cancel
        // returns null, and then nothing is printed. The user's choices go into raSet, which is
        // then passed to the job.
        service = ServiceUI.printDialog(null, 100, 100, services,
            service, flavor, raSet);
        if ( null != service ) {
            try {
                DocPrintJob job = service.createPrintJob();
                job.print(doc, raSet);
            }
            catch( PrintException pe ) {
                IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
                errorHandler.error(Bundle.ARCH.getString("Error"), pe );
            }
        }
    }

    static public void saveAs(IDataSource ds) {
        // Uses the application's main frame as the owner of the file dialog.
        saveAs(ds, Elixir.get(ElixirFrame.class).getFrame());
    }

    /**
     * Order: parameters first, then the file dialog, then the export. Cancelling either one
     * returns without writing anything. The locals are final so the anonymous thread can capture
     * them.
     */
    static public void saveAs(IDataSource _ds, JFrame frame) {
        final IDataSource ds = _ds;

        final Map<String, String> values = new HashMap<String,String>();
        if ( ! getParams( ds.getParameters(), values, new DataSourceDSL(ds) )) return; //canceled

        FileSaveDialog fsc = getFileSaveDialog();
        if ( fsc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        final File file = fsc.getSelectedFile();
        // The chosen format is known only by its filter description. doSave matches it against the
        // NAMES_UI entries, which getFileSaveDialog uses as the filter names.
        final String type = fsc.getFileFilter().getDescription();
        // The export runs off the event thread. Its failures are logged and reported to the user
        // by doSave.
        Thread saveThread = new Thread() {
            public void run() {
                doSave( ds, values, file, type );
            };
        };
        saveThread.start();
    }

    public static FileSaveDialog getFileSaveDialog() {
        // EXTENSIONS and NAMES_UI are parallel arrays, so filter i pairs EXTENSIONS[i] with
        // NAMES_UI[i].
        FileSaveDialog fsc = new FileSaveDialog();
        fsc.setDialogTitle(I18N.ENSEMBLE.getString("DataTable.SaveData"));
        // Without the accept-all filter, every save has one of the four formats selected.
        fsc.removeChoosableFileFilter(fsc.getAcceptAllFileFilter());
        for (int i = 0; i < EXTENSIONS.length; i++) {
            fsc.addFilter(EXTENSIONS[i], NAMES_UI[i]);
        }
        // The first filter added, XML, is preselected.
        fsc.setFileFilter(fsc.getChoosableFileFilters()[0]);
        return fsc;
    }

    /**
     * Dispatches on the position of the type in NAMES_UI: 0 XML, 1 xlsx, 2 CSV, 3 .ds. A
     * description matching none of them writes nothing, and the log line shows null. Any exception
     * from a writer is logged and reported to the user here, on the save thread.
     */
    private static void doSave(IDataSource ds, Map<String, String> values, File file, String type) {
        try {
            File genFile = null;
            if ( type.equals( NAMES_UI[0] ) ) {
                genFile = writeXML(ds, values, file);
            }
            else if ( type.equals( NAMES_UI[1] ) ) {
                genFile = writeXlsx(ds, values, file);
            }
            else if ( type.equals(NAMES_UI[2]) ) {
                genFile = writeCSV(ds, values, file);
            }
            else if ( type.equals(NAMES_UI[3]) ) {
                genFile = writeDataSource(ds, values, file);
            }

            m_Log.info("Data written to " + genFile );
        }
        catch (Exception e) {
            m_Log.error("Error saving data: " + e, e);
            IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
            errorHandler.error(Bundle.ARCH.getString("Error"), e);
        }
    }

    private static File writeXML(IDataSource ds, Map<String, String> values, File file) throws DataException,
            UnsupportedEncodingException, FileNotFoundException, IOException {
        // Each writer builds a fresh push context from the gathered parameter values.
        ThrobbingPushContext ctx = ThrobbingPushContext.getPushContext(values);
        File genFile = ensureExtension(file, "xml");
        // The writer is UTF-8 regardless of the platform's default encoding.
        Writer os = new OutputStreamWriter(new FileOutputStream(genFile),
            "UTF-8");
        XMLDataStore dl = new XMLDataStore(os);
        dl.setContext(ctx);
        // The XML store is wrapped in DLThrobber, which receives the records, sharing the same
        // context.
        DLThrobber throbber = new DLThrobber(ctx, dl);
        try {
            ds.pushTo(ctx, throbber);
        } finally {
            os.close();
        }
        return genFile;
    }

    private static File writeXlsx(IDataSource ds, Map<String, String> values, File file) throws DataException,
            FileNotFoundException, IOException {
        ThrobbingPushContext ctx = ThrobbingPushContext.getPushContext(values);
        File genFile = ensureExtension(file, "xlsx");
        // Unlike the text formats, xlsx is given the raw byte stream, not a character writer.
        FileOutputStream os = new FileOutputStream(genFile);
        XlsxDataStore2 dl = new XlsxDataStore2();
        dl.setOutputStream(os);
        dl.setContext(ctx);
        // The store is configured with setFirstRowHeader(true) before any records are pushed.
        dl.setFirstRowHeader( true );
        DLThrobber throbber = new DLThrobber(ctx, dl);
        try {
            ds.pushTo(ctx, throbber);
        } finally {
            os.close();
        }
        return genFile;
    }

    private static File writeCSV(IDataSource ds, Map<String, String> values, File file
        ) throws DataException, IOException {
        ThrobbingPushContext ctx = ThrobbingPushContext.getPushContext(values);
        // The file is named .csv, and the same UTF-8 writer set-up as XML is used.
        File genFile = ensureExtension(file, "csv");
        Writer os = new OutputStreamWriter(new FileOutputStream(genFile),
            "UTF-8");
        CSVDataStore dl = new CSVDataStore(os);
        dl.setContext(ctx);
        DLThrobber throbber = new DLThrobber(ctx, dl);
        try {
            ds.pushTo(ctx, throbber);
        } finally {
            os.close();
        }
        return genFile;
    }

    private static File writeDataSource(IDataSource ds, Map<String, String> values, File file) throws DataException,
            UnsupportedEncodingException, FileNotFoundException, IOException {
        // The .ds format is written by the same XMLDataStore as the XML export; only the extension
        // differs.
        ThrobbingPushContext ctx = ThrobbingPushContext.getPushContext(values);
        File genFile = ensureExtension(file, "ds");
        Writer os = new OutputStreamWriter(new FileOutputStream(genFile),
            "UTF-8");
        XMLDataStore dl = new XMLDataStore(os);
        dl.setContext(ctx);
        DLThrobber throbber = new DLThrobber(ctx, dl);
        try {
            ds.pushTo(ctx, throbber);
        } finally {
            os.close();
        }
        return genFile;
    }

    /**
     * The check is case-sensitive: "out.xml" is kept, while "out" or "out.XML" goes through
     * FileUtil.setExtension with the wanted extension.
     */
    private static File ensureExtension(File file, String ext) {
        String filePath = file.getAbsolutePath();
        if ( ! filePath.endsWith("." + ext)) {
            String newPath = FileUtil.setExtension(filePath, ext);
            file = new File(newPath);
        }
        return file;
    }

    /**
     * Collects the canvas object's parameters into an ArgumentMap, then delegates to the
     * list-based overload.
     */
    public static boolean getParams(InOutGO build, Map<String, String> values,
            DSLookup lookup) {
        // put together the parameters of this object
        ArgumentMap argMap = new ArgumentMap();
        build.buildParameters(argMap);
        List<Parameter> params = argMap.getParameters();
        return getParams(params, values, lookup);
    }

    /**
     * Get the parameter values for this object. If there are necessary
     * parameters, display a wizard to get the parameter values from the user.
     * It is possible for the user to cancel the wizard, in which case we return
     * <code>false</code>.
     *
     * @return <code>true</code> if we were able to populate the arguments.
     * <code>false</code> if we could not arrange for proper values for the
     * parameters (i.e. user cancelled).
     */
    public static boolean getParams(List<Parameter> params, Map<String, String> values, DSLookup lookup) {
        // With no parameters counted, no wizard is shown, values is left as passed in, and the
        // result is true.
        if (ParameterUtil.getParamCount(params) > 0) {
            ParameterUI pUI = new ParameterUI(params, lookup);
            Elixir.get(ElixirFrame.class).showWizard(pUI);
            // isFinished is read after showWizard returns. If it is not finished, the call counts
            // as a cancel and values is not filled.
            if (!pUI.isFinished()) {
                return false; // cancelled
            }
            pUI.populateProperties(values);
        }
        return true; // don't need anything, go ahead
    }

    /**
     * The button loads the store selected in the combo box with no push context. load(PushContext)
     * always targets a fresh Result of this source and uses the given context. Both pass this
     * table and the panel's repository path to IDataAccess2.
     */
    private class LoadAction extends EnsembleAction {

        public LoadAction() {
            super("DataSource.Data.Load");
        }

        public void actionPerformed(ActionEvent e) {
            IDataAccess2 dataAccess2 = Elixir.get(IDataAccess2.class);
            String repoPath = m_DSPanel.getFileObject().getPathString();
            DataStore dataStore = (DataStore)m_DataStores.getSelectedItem();
            dataAccess2.loadData(DataTable.this, repoPath, getDataSource(),
                dataStore, null);
        }

        public void load(PushContext context) {
            IDataAccess2 dataAccess2 = Elixir.get(IDataAccess2.class);
            String repoPath = m_DSPanel.getFileObject().getPathString();
            DataStore dataStore = new Result(getDataSource());
            dataAccess2.loadData(DataTable.this, repoPath, getDataSource(),
                dataStore, context);
        }
    }

    /**
     * Hands the selected store's canvas object to the panel. checkEnabled enables this only for
     * non-result stores, so a store is selected whenever it runs.
     */
    private class GenerateAction extends EnsembleAction {

        public GenerateAction() {
            super("DataSource.Data.Generate");
        }

        public void actionPerformed(ActionEvent e) {
            DataStore dataStore = (DataStore)m_DataStores.getSelectedItem();
            m_DSPanel.generate(dataStore.getGO());
        }
    }

    /**
     * Exports the data source the table model holds by pushing it again through saveAs, with
     * freshly gathered parameters. The rows already shown in the table are not what gets written.
     */
    private class SaveAsAction extends EnsembleAction {

        public SaveAsAction() {
            super("DataSource.Data.SaveAs");
            // Save As, Print and Copy start disabled; checkEnabled and valueChanged enable them
            // later.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent ae) {
            DataStore dataStore = (DataStore)m_DataStores.getSelectedItem();
            DataTable.saveAs(m_TableModel.getDataSource());
        }
    }

    private class PrintAction extends EnsembleAction {

        public PrintAction() {
            super("DataSource.Data.Print");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent ae) {
            // Prints the table as displayed, through the shared print dialog path.
            DataTable.printTable( m_Table );
        }
    }

    private class CopyAction extends EnsembleAction {

        public CopyAction() {
            super("DataSource.Data.Copy");
            setEnabled(false);
        }

        /**
         * Serializes only the selected rows as XML into a string and puts it on the clipboard. The
         * context is built with null parameter values.
         */
        public void actionPerformed(ActionEvent ae) {
            try {
                int[] rows = m_Table.getSelectedRows();
                IDataSource ds = new MyDataSource(rows);
                ThrobbingPushContext ctx = ThrobbingPushContext.getPushContext(null);
                StringWriter sw = new StringWriter();
                XMLDataStore dl = new XMLDataStore(sw);
                dl.setContext(ctx);
                ds.pushTo(ctx, dl);
                // Any failure, including one from the clipboard, is reported with the copy-failed
                // message rather than thrown.
                sw.close();
                ClipboardUtil.setText(sw.toString());
            }
            catch( Exception e) {
                IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
                errorHandler.error(I18N.ENSEMBLE.getString("DataTable.COPY_FAILED"), e);
            }
        }
    }

    /**
     * Exposes a set of table row indices as a data source that reuses the schema of this panel's
     * data source. Rows come from the table model in the order given.
     */
    private class MyDataSource extends AbstractDataSource {

        private int[] m_Rows;

        public MyDataSource(int[] rows) {
            m_Rows = rows;
        }

        public String getName() {
            return "Clipboard Data";
        }

        public String getDescription() {
            return null;
        }

        public String getType() {
            return "Data";
        }

        public DataSchema getSchema() {
            return DataTable.this.getDataSource().getSchema();
        }

        /**
         * endData is called even when the listener stops early by returning false from
         * processRecord.
         */
        public void pushTo(PushContext ctx, DataListener dl) {
            dl.startData(this);
            for( int i = 0; i < m_Rows.length; i++ ) {
                if ( ! dl.processRecord(m_TableModel.getRecord( m_Rows[i] ))) {
                    break;
                }
            }
            dl.endData(this);
        }
    }

    /**
     * construct runs in the background and fills the table model, which acts as the data listener.
     * finished, and interrupt, then refresh the view.
     */
    private class GenerateWorker extends SwingWorker {

        private final IDataSource m_Src;
        private final Map<String, String> m_Values;

        public GenerateWorker(IDataSource ds, Map<String, String> values) {
            m_Src = ds;
            m_Values = values;
        }

        public Object construct() {
            // The count-all choice is read when the worker starts, so toggling the checkbox later
            // does not affect a fetch already running.
            boolean countAll = m_CountAllRecords.isSelected();
            IDataSource ds = getDataSource();
            m_TableModel.setCountAll(countAll);

            JavaScriptEngine eng = JavaScriptEngine.getInstance();
            // The composite's scope is pushed so scripts can resolve its names during the push.
            // popScope in finally keeps the engine's scope stack balanced when the push fails.
            eng.pushScope( new CompositeScope((CompositeDataSource)ds) );
            try {
                ThrobbingPushContext ctx = ThrobbingPushContext.getPushContext(m_Values);
                // Caps the display at 500 rows. With count-all on, the label can then read 500 of
                // 12000.
                ctx.setParameter("elx.max-rows", "500"); //limit output.
                // initScript runs here only when the pushed source differs from getDataSource(),
                // that is, for a data store; viewing the result skips it.
                if (m_Src != getDataSource()) {
                    //Init the script when viewing any non-result DS
                    ((CompositeDataSource)ds).initScript(ctx);
                }
                m_TableModel.setUIName( m_Src.getName() );
                m_TableModel.setPushContext( ctx );
                m_Src.pushTo(ctx, m_TableModel);
                return Boolean.TRUE;
            }
            catch (Throwable t) {
                // Exceptions without a message get a generic text, so the error dialog never shows
                // null.
                String msg = t.getMessage();
                if ( null == msg ) msg = "Can't load data";
                IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
                errorHandler.error(msg, t );
                return Boolean.FALSE;
            }
            finally {
                eng.popScope();
            }
        }

        public void finished() {
            super.finished();
            // The identity check works because construct returns the Boolean.TRUE constant itself.
            if (getValue() == Boolean.TRUE) {
                m_TableModel.fireTableStructureChanged();
                updateDecorations();
                // The panel switches to this tab only after a successful load.
                m_DSPanel.setSelectedComponent(DataTable.this);
            }
        }

        public void interrupt() {
            super.interrupt();
            // An interrupted fetch still refreshes, so the rows received so far are shown.
            m_TableModel.fireTableStructureChanged();
            updateDecorations();
        }
    }

    DSPanel m_DSPanel;
    MutableDataSource m_MutableDataSource;
    DataTableModel m_TableModel;
    JTable m_Table;
    /**
     * When selected, the model also counts rows beyond the display cap, and the label shows shown
     * of total.
     */
    JCheckBox m_CountAllRecords = new JCheckBox( I18N.ENSEMBLE.getString("DataTable.CountAllRecords") );
    JComboBox m_DataStores;
    private JToolBar m_ToolBar;
    // Shows the number of rows in the table
    private JLabel m_Label;
    /**
     * Typed as LoadAction rather than AbstractAction because load(PushContext) is called on it.
     */
    private LoadAction m_Load = new LoadAction();
    private GenerateAction m_Generate = new GenerateAction();
    private AbstractAction m_SaveAs = new SaveAsAction();
    private AbstractAction m_Print = new PrintAction();
    private AbstractAction m_Copy = new CopyAction();
    private RowHeader m_RowHeader;
    /**
     * Static, so the static export and data-store helpers can log without an instance.
     */
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DataTable.class);

    // Output file types…

    private static final String[] EXTENSIONS = {".xml", ".xlsx", ".csv", ".ds" };
    
    // i18n keys of the output file type names
    private static final String[] NAMES = { "DataTable.XMLData",
        "DataTable.XlsxData",
        "DataTable.CommaSeparatedData", "DataTable.DataSource" };
    /**
     * Resolved once, when the class loads. Index i names the format of EXTENSIONS[i] and selects
     * the writer in doSave.
     */
    private static final String[] NAMES_UI = I18NUtil.getStrings(I18N.ENSEMBLE,NAMES);
}
