/*
 * Starts the standalone designer. The constructor must run on the Swing event dispatch thread. It
 * loads configuration, runs startup checks and fills the Elixir registry with
 * interface-to-implementation bindings and a few ready-made instances. It then registers file
 * types, transforms and property renderers, and finally requests the global properties and the
 * designer. Order matters where a step looks up an earlier binding, as registerFileTypes and the
 * preference reset do. Protected hooks let a subclass change the product, file types, renderers
 * and error display. setArgs runs after construction and reacts only to -maxWorkspace.
 */
package com.alvator.repertoire;

import com.alvator.arch.DefaultConsoleManager;
import com.alvator.arch.DefaultUser;
import com.alvator.arch.Designer;
import com.alvator.arch.DesignerFrame;
import com.alvator.arch.DesignerFrameErrorHandler;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.GUIMarker;
import com.alvator.arch.IApplication;
import com.alvator.arch.IConsoleManager;
import com.alvator.arch.IDesigner;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IThrobber;
import com.alvator.arch.IUser;
import com.alvator.arch.IViewModel;
import com.alvator.arch.MultiViewModel;
import com.alvator.arch.ViewBar;
import com.alvator.arch.licence.EmptyLicenceHolder;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.IProduct;
import com.alvator.arch.licence.NoLicence;
import com.alvator.arch.mime.DefaultMIMEManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.repository.FileTypeManager;
import com.alvator.arch.repository.IFileTypeManager;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.RepositoryActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.StandaloneRepositoryExplorer;
import com.alvator.arch.txt.TxtFileType;
import com.alvator.arch.worker.WorkerManager;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.datasource.cache2.CacheManager;
import com.alvator.data2.datasource.cache2.ICacheManager;
import com.alvator.data2.datasource.transform.ITransformWizardFactory;
import com.alvator.data2.datasource.transform.TransformUIConfigurator;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.ensemble.DataSourceFileType;
import com.alvator.ensemble.ds.DataAccess;
import com.alvator.ensemble.ds.IDataAccess2;
import com.alvator.erd.ERDGlobalProperties;
import com.alvator.erd.StylesheetFileType;
import com.alvator.erd.TemplateFileType;
import com.alvator.erd.images.ImageGifFileType;
import com.alvator.erd.images.ImageJPGFileType;
import com.alvator.erd.images.ImagePNGFileType;
import com.alvator.erd.reportdesigner.data.DataField;
import com.alvator.erd.reportdesigner.data.DataFieldSet;
import com.alvator.erd.reportdesigner.dnd.DNDProvider;
import com.alvator.erd.reportdesigner.dnd.DataFieldDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.ImageDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.ReportTemplateDNDTrigger;
import com.alvator.erd.reportdesigner.property.ControlSourceRenderer;
import com.alvator.erd.reportdesigner.property.FilePathRenderer;
import com.alvator.erd.reportdesigner.property.FormatRenderer;
import com.alvator.erd.reportdesigner.property.LocaleRenderer;
import com.alvator.erd.reportdesigner.property.ScriptRenderer;
import com.alvator.erd.reportdesigner.property.StringSyntaxRenderer;
import com.alvator.erd.reportdesigner.property.WizardRenderer;
import com.alvator.i18n.IUIFactory;
import com.alvator.i18n.UIFactory;
import com.alvator.js.JavaScriptEngine;
import com.alvator.map.MapFileType;
import com.alvator.opc.doc.DOCXFileType;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.PropertyType;
import com.alvator.remote.ConnectionPool;
import com.alvator.remote.ISchemaAccess;
import com.alvator.remote.LocalSchemaAccess;
import com.alvator.remote.MongoConnectionPool;
import com.alvator.remote.RemoteRepository;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.IReportAccess;
import com.alvator.report2.PipelineFactory;
import com.alvator.report2.RenderFactory;
import com.alvator.report2.raw.property.IPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.report2.raw.property.PropertyTypes;
import com.alvator.report2.raw.property.UiPropertyTypeList;
import com.alvator.report2.ui.type.GlintFileType;
import com.alvator.repository.RMLRepository;
import com.alvator.repository.Validator;
import com.alvator.ui.SwingUtils;
import com.alvator.ui.Throbber;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.RendererFactory;
import com.alvator.util.ClassUtil;
import com.alvator.v2.repository.Repository;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import nucleus.Config;
import nucleus.Crypt;
import nucleus.Elixir;
import nucleus.ElxMimeInfo;
import nucleus.MimeInfo;

public class Repertoire {
  public Repertoire() {
    // The check applies only when assertions are enabled; otherwise nothing stops construction off
    // the event thread.
    assert SwingUtilities.isEventDispatchThread();

    ElxLoggerJ log = ElxLoggerJ.getLogger("Repertoire");
    log.info("Repertoire Logging configured");

    SwingUtils.enableNimbus();

    // The configuration is loaded and checked by StartupTests before it is registered as the
    // shared Config instance.
    Config config = ConfigLoader.config();

    StartupTests.run(config);

    // This licence Product is fully qualified because the unqualified Product used in
    // registerApplication is a different class.
    com.alvator.arch.licence.Product product = new com.alvator.arch.licence.Product(
        "ElixirRepertoire8-Designer-license.txt", "Elixir Repertoire", 8);

    Elixir.registerInstance(Config.class, config);
    // Crypt and MimeInfo are registered as ready instances, the MIME info being built from the
    // config just loaded.
    Elixir.registerInstance(Crypt.class, ConfigLoader.fullCrypt());
    Elixir.registerInstance(MimeInfo.class, ElxMimeInfo.load(config));

    Elixir.register(IDesigner.class, Designer.class);
    Elixir.register(IViewModel.class, MultiViewModel.class);
    Elixir.register(ViewBar.class, ViewBar.class);
    Elixir.register(RepositoryExplorer.class, StandaloneRepositoryExplorer.class);
    Elixir.register(Repository.class, RemoteRepository.class);
    Elixir.register(RMLRepository.class, RMLEngineRepository.class);
    Elixir.register(IRepositoryActions.class, RepositoryActions.class);
    Elixir.register(IUser.class, DefaultUser.class);
    Elixir.register(IThrobber.class, Throbber.class);
    Elixir.register(IMIMEManager.class, DefaultMIMEManager.class);
    Elixir.register(WorkerManager.class, WorkerManager.class);
    // DSUtil.load fetches DataSourceManager from the registry, so data source files are loaded
    // through StandaloneDSM.
    Elixir.register(DataSourceManager.class, StandaloneDSM.class);
    Elixir.register(IReportAccess.class, StandaloneReportAccess.class);
    Elixir.register(IPipelineFactory.class, PipelineFactory.class);
    Elixir.register(IFunctionFactory.class, LocalFunctionFactory.class);
    Elixir.register(ICacheManager.class, CacheManager.class);
    Elixir.register(Validator.class);

    Elixir.register(IDataAccess2.class, DataAccess.class);

    // Schema inference and JDBC metadata requests go to LocalSchemaAccess.
    Elixir.register(ISchemaAccess.class, LocalSchemaAccess.class);

    Elixir.registerInstance(IProduct.class, product);
    // Licensing is bound to an empty holder and a no-licence implementation, alongside the product
    // instance just registered.
    Elixir.register(ILicenceHolder.class, EmptyLicenceHolder.class);
    Elixir.register(ILicence.class, NoLicence.class);
    Elixir.register(IFileTypeManager.class, FileTypeManager.class);
    Elixir.register(ITransformWizardFactory.class, TransformUIConfigurator.class);

    // Setup.init runs once the core bindings above exist and before the application binding is
    // made.
    Setup.init();
    registerApplication();
    Elixir.register(GUIMarker.class, GUIMarker.class);

    // Unlike most services, the render factory is created right away and registered as an
    // instance.
    Elixir.registerInstance(IRenderFactory.class, new RenderFactory());

    // Connection and Mongo pools are prestarted during construction, after the configuration has
    // been registered.
    ConnectionPool.prestartPools();
    MongoConnectionPool.prestartPools();

    // Any value of this system property triggers the reset. It must come after
    // registerApplication, because the reset looks up the IApplication binding.
    if (System.getProperty("elixir.reset.preferences") != null) {
      // State is reset for the concrete class of the registered application, then for the
      // repository explorer.
      DefaultUser.resetState(IApplication.class.cast(Elixir.get(IApplication.class)).getClass());
      DefaultUser.resetState(RepositoryExplorer.class);
    }

    Elixir.register(IUIFactory.class, UIFactory.class);
    Elixir.register(IConsoleManager.class, DefaultConsoleManager.class);

    Elixir.register(IPropertyTypeList.class, UiPropertyTypeList.class);
    Elixir.register(IMasterPropertyList.class, MasterPropertyList.class);
    Elixir.register(ERDGlobalProperties.class, ERDGlobalProperties.class);
    Elixir.register(ElixirFrame.class, DesignerFrame.class);
    Elixir.register(IErrorHandler.class, DesignerFrameErrorHandler.class);
    Elixir.register(JavaScriptEngine.class, JavaScriptEngine.class);
    // These steps come after the bindings above; registerFileTypes needs the RepositoryExplorer
    // bound earlier.
    registerFileTypes();
    registerTransforms();
    initStyles();

    // instantiate the global properties and the designer
    Elixir.get(ERDGlobalProperties.class);
    Elixir.get(IDesigner.class);
  }

  /**
   * Shows the message through licenseError, then ends the JVM with status -1, so nothing after a
   * call to it runs.
   */
  protected void error(String title, String message) {
    licenseError(title, message);
    System.exit(-1);
  }

  /**
   * Blocking modal error dialog with no parent window.
   */
  protected void licenseError(String title, String message) {
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Registers the product instance from getProduct and binds IApplication to Application; a
   * subclass can override getProduct to change the product.
   */
  protected void registerApplication() {
    Elixir.registerInstance(Product.class, getProduct());
    Elixir.register(IApplication.class, Application.class);
  }

  protected Product getProduct() {
    // Default product: name "Elixir Repertoire", number 10.
    return new Product("Elixir Repertoire", 10);
  }

  protected void registerFileTypes() {
    // The template and image file type objects are created once, so the drag-and-drop triggers and
    // the repository explorer share them.
    TemplateFileType templateFileType = new TemplateFileType();
    ImageGifFileType imageGifFileType = new ImageGifFileType();
    ImagePNGFileType imagePNGFileType = new ImagePNGFileType();
    ImageJPGFileType imageJPGFileType = new ImageJPGFileType();

    // The template trigger takes its flavor from the instance, while the image triggers use each
    // type's static FLAVOR.
    DNDProvider.registerDragAndDrop(new ReportTemplateDNDTrigger(templateFileType.getFlavor()));
    DNDProvider.registerDragAndDrop(new DataFieldDNDTrigger(DataField.DATAFIELD_FLAVOR));
    DNDProvider.registerDragAndDrop(new DataFieldDNDTrigger(DataFieldSet.DATAFIELD_SET_FLAVOR));
    DNDProvider.registerDragAndDrop(new ImageDNDTrigger(ImageGifFileType.FLAVOR));
    DNDProvider.registerDragAndDrop(new ImageDNDTrigger(ImagePNGFileType.FLAVOR));
    DNDProvider.registerDragAndDrop(new ImageDNDTrigger(ImageJPGFileType.FLAVOR));

    // Resolves the binding made in the constructor, so explorer file types go to
    // StandaloneRepositoryExplorer.
    RepositoryExplorer repositoryExplorer = Elixir.get(RepositoryExplorer.class);

    repositoryExplorer.addFileType(templateFileType);
    repositoryExplorer.addFileType(new TxtFileType());
    repositoryExplorer.addFileType(new DataSourceFileType());
    repositoryExplorer.addFileType(new GlintFileType());
    repositoryExplorer.addFileType(new DOCXFileType());
    repositoryExplorer.addFileType(new MapFileType());
    repositoryExplorer.addFileType(new StylesheetFileType());

    repositoryExplorer.addFileType(imageGifFileType);
    repositoryExplorer.addFileType(imagePNGFileType);
    repositoryExplorer.addFileType(imageJPGFileType);
  }

  /**
   * Both classes are created by name only for their construction side effects. The second is a
   * separate object from the ITransformWizardFactory binding to the same class.
   */
  private void registerTransforms() {
    ClassUtil.newInstance("com.alvator.data.transform.TransformConfigurator");
    ClassUtil.newInstance("com.alvator.data2.datasource.transform.TransformUIConfigurator");
  }

  public void setArgs(String[] args) {
    boolean maxWorkspace = false;

    // Every argument is scanned, so the flag may appear anywhere; repeats have the same effect,
    // and unknown arguments are ignored.
    for (int i = 0; i < args.length; i++) {
      if ("-maxWorkspace".equals(args[i])) {
        maxWorkspace = true;
      }
    }

    if (maxWorkspace) {
      // Collapses the repository explorer in the designer resolved at the end of the constructor,
      // leaving more room for the workspace.
      Elixir.<IDesigner>get(IDesigner.class).collapseRepositoryExplorer();
    }
  }

  /**
   * Maps each special property type to the renderer class that RendererFactory will use for it.
   */
  protected void initStyles() {
    register(PropertyTypes.CONTROL_SOURCE, ControlSourceRenderer.class);
    register(PropertyTypes.LOCALE, LocaleRenderer.class);
    register(PropertyTypes.SCRIPT, ScriptRenderer.class);
    register(PropertyTypes.FILE_PATH, FilePathRenderer.class);
    register(PropertyTypes.WIZARD, WizardRenderer.class);
    register(PropertyTypes.FORMAT, FormatRenderer.class);
    register(PropertyTypes.STRING_SYNTAX, StringSyntaxRenderer.class);
  }

  private static void register(PropertyType type, Class<? extends IPropertyRenderer> c) {
    RendererFactory.addRenderer(type, c);
  }
}
