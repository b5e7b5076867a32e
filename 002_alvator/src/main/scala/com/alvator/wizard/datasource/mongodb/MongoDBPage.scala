/*
 * Collects a MongoDB data source's pool, collection, query, sort and projection in a wizard page,
 * reading them from and writing them to the wizard's MongoDBDSBuilder in load and save. Pool names
 * are listed once, while the page is built; each pool choice, whether made by the user or by load,
 * starts an asynchronous fetch of collection names. The fetched list is applied on the Swing event
 * thread only if no newer fetch began in the meantime, which the collectionRequest counter tracks.
 * isPageComplete requires both a pool and a collection, and canFlipToNextPage and the button
 * refresh rely on it. inferSchema asks for values of any parameters in the query texts, then has a
 * MongoDBDataSource infer the schema.
 */
package com.alvator.wizard.datasource.mongodb

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import cats.effect.unsafe.implicits.global

import ambience.api.MongoDBConnectionPools;

import com.alvator.arch.{ElixirFrame, IErrorHandler, LoggingHelper2};
import com.alvator.data2.{ArgumentMap, DataException, DataSchema,
  DefaultPushContext, Parameter};
import com.alvator.data2.datasource.mongodb.MongoDBDataSource;
import com.alvator.ensemble.I18N.{ENSEMBLE, ENSEMBLE_MAP};
import com.alvator.wizard.ParameterUI;
import com.alvator.ui.SwingFactory;
import com.alvator.wizard.{FieldWatcher, IWizardPage, PageId}
import com.alvator.wizard.datasource.{DSFirstPage, IDataSourceWizard,
  SecurityPage};

import nucleus.Elixir
import nucleus.extensions._

/**
 * Holds the page id, built from the MongoDB builder's data source type, and a factory for the
 * page.
 */
object MongoDBPage:
  
  /** The name of this page */
  val PageName = PageId(MongoDBDSBuilder.DSType)
  
  
  def apply(wizard: IDataSourceWizard) = new MongoDBPage(wizard)

/** First page in the case when the data source type is `MongoDB`.
 * 
 * Extends [[com.alvator.wizard.datasource.DSFirstPage]] to leverage the
 * common functionality for all types of data sources.
 * 
 * @param wizard Reference to the containing wizard
 */
class MongoDBPage(private[this] val wizard: IDataSourceWizard)
  extends DSFirstPage(wizard, MongoDBPage.PageName,
      Some(MongoDBSchemaPage.PageName)) with LoggingHelper2 {
  
  // Setup localized strings
  ENSEMBLE_MAP.injectObject(null, this, "DS.MongoDBPage");
  
  /**
   * Used twice: to list pool names while the page is built, and to look up a pool's database when
   * collection choices are rebuilt.
   */
  val mdbapi = Elixir.get[MongoDBConnectionPools]
  /**
   * Attached to the change events of all five data store fields, so every edit is reported to the
   * wizard's watcher.
   */
  val watcher = new FieldWatcher(wizard);
  
  // Data store fields
  val m_Pool = new JComboBox[String]();
  /**
   * Editable, so a collection name can be typed even when it is not in the fetched list.
   */
  val m_Collection = new JComboBox[String]();
  val m_Query = SwingFactory.newTextField("query");
  val m_Sort = SwingFactory.newTextField("sort");
  val m_Projection = SwingFactory.newTextField("projection");
  
  /**
   * Filled only once, from the sorted pool names, before it is installed in m_Pool.
   */
  val poolModel = new DefaultComboBoxModel[String]();
  
  // Only the most recent collection request may replace the collection model.
  private var collectionRequest = 0;
  
  addLabel(SwingFactory.newLabel("pool-label"));
  addLabel(SwingFactory.newLabel("collection-label"));
  addLabel(SwingFactory.newLabel("query-label"));
  addLabel(SwingFactory.newLabel("sort-label"));
  addLabel(SwingFactory.newLabel("projection-label"));
  
  // Setup the data store fields and their layout
  
  m_Pool.setName("pool");
  m_Collection.setEditable(true);
  m_Collection.setName("collection");
  
  // Any pool selection change rebuilds the collection list with no default choice. A change also
  // fires for the deselected item, which can start two fetches; the request counter keeps only the
  // last one.
  m_Pool.addItemListener(new ItemListener {
    override def itemStateChanged(e: ItemEvent): Unit = { 
      buildCollectionChoices(m_Pool.getSelectedItem().asInstanceOf[String], None);
    }
  });
  
  // watch the data store fields for changes
  m_Pool.addItemListener(watcher);
  m_Collection.addItemListener(watcher);
  m_Query.getDocument().addDocumentListener(watcher);
  m_Sort.getDocument().addDocumentListener(watcher);
  m_Projection.getDocument().addDocumentListener(watcher);
  
  m_Component.add(m_Pool);
  m_Component.add(m_Collection);
  m_Component.add(m_Query);
  m_Component.add(m_Sort);
  m_Component.add(m_Projection);
  ENSEMBLE_MAP.injectComponents("DS.MongoDBPage.", m_Component);
  
  // The layout calls find components by the names given through setName and SwingFactory, such as
  // pool and query.
  putRight(DS_NAME, DS_ALIGN + ",pool-label,collection-label,query-label," +
      "sort-label,projection-label", 10);
  alignBelow("pool", DS_DESC);
  alignBelow("collection", "pool");
  alignBelow("query", "collection");
  stickRight("query");
  alignBelow("sort", "query");
  stickRight("sort");
  alignBelow("projection", "sort");
  stickRight("projection");
  
  // Populate pool names
  mdbapi.list().toList.sorted.foreach{ pool => poolModel.addElement(pool) };
  m_Pool.setModel(poolModel);
    
  // Sets up the collection names (after the database pool has been chosen)
  private def buildCollectionChoices(pool: String, 
    defaultChoice: Option[String]): Unit = {
    // Each call takes a new request number. For example, if two pools are chosen quickly, they get
    // requests 1 and 2. When the list for request 1 arrives, collectionRequest is already 2, so
    // that list is dropped.
    collectionRequest += 1;
    val request = collectionRequest;
    mdbapi.getDatabase(Option(pool).getOrElse("")) match {
      case Some(db) =>
        log.info(s"Got database $pool");
        // The fetch is started and not awaited, so its failures are not handled here. Only the
        // model update is sent to the event thread.
        db.listCollectionNamesO.toListL.map{ list =>
          SwingUtilities.invokeLater(() => if (request == collectionRequest)
              setupCollectionModel(list.sorted, defaultChoice).run());
        }.unsafeRunAndForget();
      
      // A pool that is null (looked up as the empty name) or unknown empties the collection list
      // at once. Because the counter was already bumped, any fetch still pending is ignored when
      // it finishes.
      case None =>
        log.info(s"Didn't find pool $pool");
        val cltnModel = new DefaultComboBoxModel[String]();
        m_Collection.setModel(cltnModel);
        m_Collection.setSelectedItem(null);
        // The result is discarded. The call is made so that isPageComplete sets the page's error
        // message before the buttons are refreshed.
        canFlipToNextPage;
        wizard.container.updateButtons();
    }      
  }
  
  /**
   * Returns the update as a Runnable that the caller runs on the event thread. A None default
   * leaves no collection selected.
   */
  def setupCollectionModel(list: List[String], 
    defaultChoice: Option[String]): Runnable = new Runnable {
      def run(): Unit = {
        val cltnModel = new DefaultComboBoxModel[String]();
        list.sorted.foreach{ cltn => cltnModel.addElement(cltn) };
        m_Collection.setModel(cltnModel);
        m_Collection.setSelectedItem(defaultChoice.orNull);
        canFlipToNextPage;
        wizard.container.updateButtons();
      }
    }
  
  /**
   * Read-only security disables every editable field. Hiding internals hides every component whose
   * name does not start with the name or description prefix.
   */
  private def updateComponentStatus(wizard: IDataSourceWizard): Unit = {
    val writable = !wizard.isSecuredReadOnly;
    val showInternals = !wizard.isSecuredHideInternals;
    
    nameField.setEnabled(writable);
    descriptionField.setEnabled(writable);
    m_Pool.setEnabled(writable);
    m_Collection.setEnabled(writable);
    m_Query.setEnabled(writable);
    m_Sort.setEnabled(writable);
    m_Projection.setEnabled(writable);

    // if internals should be hidden from user, then hide them
    val components = m_Component.getComponents();
    components.foreach { component =>
      val name = component.getName();
      if (!(name.startsWith(DS_NAME) || name.startsWith(DS_DESC))) {
        component.setVisible(showInternals);
      }
    }
  }
  
  override def save(): Unit = {
    super.save();
  
    MongoDBDSBuilder.from(wizard).foreach { builder =>
      // Tabs in the name become spaces, and the name is trimmed before it is stored.
      builder.setName(nameField.getText().replaceAll("\t", " ").trim());
      builder.setDescription(descriptionField.getText());
      // No selection is stored as the empty name, not as the text "null".
      builder.setPool(String.valueOf(Option(m_Pool.getSelectedItem()).getOrElse("")));
      builder.setCollection(String.valueOf(Option(m_Collection.getSelectedItem()).getOrElse("")));
      builder.setQuery(m_Query.getText());
      builder.setSort(m_Sort.getText());
      builder.setProjection(m_Projection.getText());
    }
  }
  
  override def load(): Unit = {
    super.load();
  
    MongoDBDSBuilder.from(wizard).foreach { builder =>
      nameField.setText(builder.getName);
      descriptionField.setText(builder.getDescription);
      // Selecting the pool may fire the pool listener and start a fetch with no default. The
      // explicit call at 203 takes a newer request number, so its default collection wins.
      if (builder.getPool == "") {
        m_Pool.setSelectedItem(null);
      }
      else {
        m_Pool.setSelectedItem(builder.getPool);
      }
      
      // An empty stored collection means nothing is preselected.
      val col = if builder.getCollection == "" then None 
         else Some(builder.getCollection);
      buildCollectionChoices(builder.getPool, col);
      
      m_Query.setText(builder.getQuery);
      m_Sort.setText(builder.getSort);
      m_Projection.setText(builder.getProjection);
    }

    updateComponentStatus(wizard);
  }

  /**
   * A missing pool reports POOL_REQUIRED. A pool without a collection reports COLLECTION_REQUIRED.
   * Each check runs only if the base page is already complete.
   */
  override def isPageComplete: Boolean = {
    var ok = super.isPageComplete;
    if (ok) {
      val pool = m_Pool.getSelectedItem().asInstanceOf[String];
      val cltn = m_Collection.getSelectedItem().asInstanceOf[String];
      if (pool != null && pool != "") {
        if (cltn == null || cltn == "") {
          setError(Some(ENSEMBLE.getString("DS.MongoDBPage.COLLECTION_REQUIRED")));
          ok = false;
        }
      }
      else {
        setError(Some(ENSEMBLE.getString("DS.MongoDBPage.POOL_REQUIRED")));
        ok = false;
      }
    }
    ok
  }

  override def canFlipToNextPage: Boolean =
    if (isPageComplete) super.canFlipToNextPage else false;

  /**
   * When internals are hidden, the security page comes next instead of the default next page.
   */
  override def getNextPage: Option[IWizardPage] = 
    if (wizard.isSecuredHideInternals) then
      wizard.getPage(SecurityPage.PageName);
    else 
      super.getNextPage;

  /**
   * Finishing is allowed only once the builder's schema has at least one column.
   */
  override def canFinish: Boolean = MongoDBDSBuilder.from(wizard)
    .exists(_.getSchema.getColumnCount() > 0);

  /**
   * If the query texts contain parameters, a ParameterUI wizard collects their values first.
   * Cancelling it returns None without querying. A DataException during inference is shown through
   * the error handler and also yields None.
   */
  def inferSchema: Option[DataSchema] = {
    val params = getParameters;
    val props = new HashMap[String, Object]();
    val ok = if (params.size > 0) {
      val ui = new ParameterUI(params, null);
      val f = Elixir.get[ElixirFrame];
      f.showWizard(ui);
      
      if (ui.isFinished) {
        ui.populateProperties(props);
        true;
      }
      else {
        false;
      }
    }
    else {
      true;
    }
    
    if (ok) {
      val cxt = new DefaultPushContext();
      cxt.setParameters(props);
      val src = new MongoDBDataSource();
      src.setPool(m_Pool.getSelectedItem().toString());
      src.setCollection(m_Collection.getSelectedItem().toString());
      src.setQuery(m_Query.getText());
      src.setSort(m_Sort.getText());
      src.setProjection(m_Projection.getText());
      try {
        Option(src.inferSchema(cxt));
      }
      catch {
        case ex: DataException =>
          Elixir.get[IErrorHandler].error(ENSEMBLE.getString(
              "DS.MongoDBPage.INFER_ERROR"), ex);
          None;
      }
    }
    else None;
  }
  
  /**
   * Gathers parameters from the query, sort and projection text into one ArgumentMap, so a
   * parameter used in several fields is collected by that one map.
   */
  private def getParameters: java.util.List[Parameter] = {
    val map = new ArgumentMap();
    map.extractParameters(m_Query.getText());
    map.extractParameters(m_Sort.getText());
    map.extractParameters(m_Projection.getText());
    map.getParameters();
  }
    
}
