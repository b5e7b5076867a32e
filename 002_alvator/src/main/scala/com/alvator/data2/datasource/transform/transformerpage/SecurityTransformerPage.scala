/*
 * Edits a SecurityTransform that limits data to chosen users and groups at table, column or row
 * level, as one page of the transform wizard. A combo switches between three panels, each with
 * checkbox tables of users and groups, and the column and row panels add a field chooser filled
 * from the wizard's schema. setWizard builds and fills the panels, then loads the transform stored
 * under "transform", or stores a new table-level one first. Each panel's getValue rebuilds a
 * transform from its widgets, isPageComplete checks it through getErrorString, and doFinish writes
 * it back under "transform".
 */
package com.alvator.data2.datasource.transform.transformerpage

import java.awt.{BorderLayout, FlowLayout, GridLayout}
import java.awt.event._

import javax.swing._

import com.alvator.arch.IServer
import com.alvator.data.{RichSchema, Transform}
import com.alvator.data.transform.SecurityTransform
import com.alvator.data.transform.SecurityTransform.Op
import com.alvator.data2.datasource.transform._
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.ui.table.ElxTable
import com.alvator.ui.wizard._
import com.alvator.v2.swing._
import nucleus.Elixir

import scala.util.Try

class SecurityTransformerPage
extends TransformWizardPage(SecurityTransformerPage.pageName, null) with IFinishPage {
  /**
   * Stays false until the page is first shown, so isPageComplete reports false before that even
   * when the selection is valid.
   */
  private var initComplete: Boolean = false

  val combo = new ComboPanel(List(TablePanel, ColumnPanel, RowPanel))

  def getSchema: DataSchema = m_Wizard.getObject("schema").asInstanceOf[DataSchema]

  override def setWizard(wiz: IWizard): Unit = {
    // This must run first, because addComponents reaches the schema through m_Wizard when it fills
    // the field choosers.
    super.setWizard(wiz)

    addComponents()
    layoutComponents()

    I18N.UniverseMap.injectObject(null, this, "SecurityTransform")
    I18N.UniverseMap.injectComponents("SecurityTransform.", m_Component)

    val tfwiz = wiz.asInstanceOf[TransformWizard]

    // A null entry, or an entry of any other transform type, is replaced by a table-level
    // transform with no field and no names.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: SecurityTransform) =>
        initFrom(tf)
      case _ =>
        val tf = new SecurityTransform(None, Op.Table, Set())
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  override def setVisible(b: Boolean): Unit = {
    if (b) initComplete = true
  }

  override def isPageComplete(): Boolean = {
    var ok = true

    // Clears any earlier error first, so a message only stays while the current panel still
    // reports it.
    setError(null)

    combo.getValue().getErrorString match {
      case Some(err) =>
        ok = false
        setError(err)
      case None =>
    }

    Option(m_Wizard.getContainer) .foreach(_.updateMessage())

    initComplete && ok
  }

  def doFinish(): Unit = {
    // Builds a new transform from the widgets as they are now, replacing whatever was stored under
    // "transform".
    val tf = combo.getValue().tf
    m_Wizard.putObject("transform", tf)
  }

  private def addComponents(): Unit = {
    combo.label.setText(I18N.Universe.getString("SecurityTransform.Type"))
    m_Component.add("combo", combo.panel)

    combo.combo.addItemListener(UpdateListener)

    ColumnPanel.initFields()
    RowPanel.initFields()

    // if the server can't be looked up, the user and group lists stay empty
    val optServer = Try(Elixir.get(classOf[IServer])).toOption

    for (server <- optServer) {
      // For example, groups {"*", "admin"} and users {"admin", "bob"} give groups {"admin"} and
      // users {"bob"}; a name that is also a group shows only in the groups table.
      val groups = server.getAllGroupNames.toSet - "*"
      val users = server.getAllUserNames.toSet -- groups

      TablePanel.setUsersAndGroups(users, groups)
      ColumnPanel.setUsersAndGroups(users, groups)
      RowPanel.setUsersAndGroups(users, groups)
    }
  }

  private def layoutComponents(): Unit = {
    stickTop("combo")
    stickLeft("combo")
    stickRight("combo")
    stickBottom("combo")
  }

  private def initFrom(tf: SecurityTransform): Unit = {
    // The user and group choices were set in addComponents, and setting choices clears the ticks,
    // so this selection has to come after them.
    combo.setValue(SecurityType(tf))
  }

  object SecurityType {
    def apply(tf: SecurityTransform): SecurityType = {
      tf.op match {
        case Op.Table => new TableType(tf)
        case Op.Row => new RowType(tf)
        case Op.Column => new ColumnType(tf)
        // Throwing here propagates out of initFrom and so out of setWizard.
        case _ => throw new IllegalArgumentException(s"Unknown op type: ${tf.op}")
      }
    }
  }

  trait SecurityType extends ComboPanelContent.IdHolder {
    def tf: SecurityTransform
    /**
     * The op value doubles as the combo identifier for the wrapped transform.
     */
    def id: String = tf.op
    def getErrorString: Option[String]
  }

  class TableType(val tf: SecurityTransform) extends SecurityType {
    def getErrorString: Option[String] = None
  }

  class ColumnType(val tf: SecurityTransform) extends SecurityType {
    def getErrorString: Option[String] = {
      tf.field match {
        // No field (or a null one) fails the pattern just as "" fails the guard, so both report
        // the required-field error.
        case Some(s: String) if s != "" => None
        case _ =>
          Some(I18N.Universe.getString("SecurityTransform.FieldRequired"))
      }
    }
  }

  class RowType(val tf: SecurityTransform) extends SecurityType {
    def getErrorString: Option[String] = {
      tf.field match {
        // Uses the same rule as ColumnType: a row transform needs a non-empty field.
        case Some(s: String) if s != "" => None
        case _ =>
          Some(I18N.Universe.getString("SecurityTransform.FieldRequired"))
      }
    }
  }

  abstract class SecurityTypePanel extends ComboPanelContent[SecurityType] {
    val panel = new JPanel(new BorderLayout())
    val tables = new UsersAndGroups()

    panel.add(tables.panel, BorderLayout.CENTER)
    // help() is called while this base class is still being constructed, so overrides must not
    // depend on fields of the subclass.
    panel.add(new JLabel(help()), BorderLayout.SOUTH)

    def help(): String

    def setUsersAndGroups(users: Set[String], groups: Set[String]): Unit = {
      tables.usersModel.setChoices(users)
      tables.groupsModel.setChoices(groups)
    }

    def setValue(t: SecurityType): Unit = {
      // The same name set is applied to both the users table and the groups table.
      tables.setSelectedRows(t.tf.names)
    }

    override def setEnabled(b: Boolean): Unit = {
      tables.setEnabled(b)
    }
  }

  object UpdateListener extends ItemListener {
    override def itemStateChanged(ev: ItemEvent): Unit = {
      // Item events can fire before a wizard or its container is attached, so both are checked
      // before asking for the buttons to be updated.
      if (m_Wizard != null && m_Wizard.getContainer != null) {
        m_Wizard.getContainer.updateButtons()
      }
    }
  }

  object TablePanel extends SecurityTypePanel {
    val id: String = "table"
    def label: String = I18N.Universe.getString("SecurityTransform.Table")
    def help(): String = I18N.Universe.getString("SecurityTransform.TableHelp")

    def getValue(): SecurityType =
      // A table-level transform carries no field, only the ticked names.
      new TableType(new SecurityTransform(None, Op.Table, tables.getSelectedRows))
  }

  object ColumnPanel extends SecurityTypePanel {
    val id: String = "column"
    val north = new JPanel(new FlowLayout(FlowLayout.LEFT))

    north.add("column", new JLabel(I18N.Universe.getString("SecurityTransform.column.text")))

    val fields = new JComboBox[Object]
    fields.addItemListener(UpdateListener)
    north.add(fields)
    panel.add(north, BorderLayout.NORTH)

    def label: String = I18N.Universe.getString("SecurityTransform.Column")
    def help(): String = I18N.Universe.getString("SecurityTransform.ColumnHelp")

    def getValue(): SecurityType = {
      // With nothing selected this cast yields null, so the transform holds Some(null), which
      // ColumnType reports as a missing field.
      val field = fields.getSelectedItem.asInstanceOf[String]

      new ColumnType(new SecurityTransform(Some(field), Op.Column, tables.getSelectedRows))
    }

    override def setValue(t: SecurityType): Unit = {
      super.setValue(t)
      // The stored field is selected only when the transform has one, so the chooser otherwise
      // keeps its current selection.
      t.tf.field.foreach(f => fields.setSelectedItem(f))
    }

    def initFields(): Unit = {
      val model = new DefaultComboBoxModel[Object]()

      // Lists the name of each schema item, whatever its data type.
      for (si <- RichSchema.schema2rich(getSchema).items) model.addElement(si.name)
      fields.setModel(model)
    }
  }

  object RowPanel extends SecurityTypePanel {
    val id: String = "row"
    val north = new JPanel(new FlowLayout(FlowLayout.LEFT))

    north.add("bool-column", new JLabel(I18N.Universe.getString("SecurityTransform.bool-column.text")))

    val fields = new JComboBox[Object]
    fields.addItemListener(UpdateListener)
    north.add(fields)
    panel.add(north, BorderLayout.NORTH)

    def label: String = I18N.Universe.getString("SecurityTransform.Row")
    def help(): String = I18N.Universe.getString("SecurityTransform.RowHelp")

    def getValue(): SecurityType = {
      val field = fields.getSelectedItem.asInstanceOf[String]

      new RowType(new SecurityTransform(Some(field), Op.Row, tables.getSelectedRows))
    }

    override def setValue(t: SecurityType): Unit = {
      super.setValue(t)
      t.tf.field.foreach(f => fields.setSelectedItem(f))
    }

    def initFields(): Unit = {
      val model = new DefaultComboBoxModel[Object]()

      // Only BOOLEAN items are offered, so a row transform can only name a boolean column.
      for (si <- RichSchema.schema2rich(getSchema).items.filter(_.dataType == DataType.BOOLEAN)) model.addElement(si.name)
      fields.setModel(model)
    }
  }

  class UsersAndGroups {
    val panel = new JPanel(new GridLayout(1, 2))

    val usersModel = new NameTableModel()
    val users = new ElxTable()
    users.setModel(usersModel)
    setColWidth(users)

    val groupsModel = new NameTableModel()
    val groups = new ElxTable()
    groups.setModel(groupsModel)
    setColWidth(groups)

    panel.add(scroll(users, I18N.Universe.getString("SecurityTransform.Users")))
    panel.add(scroll(groups, I18N.Universe.getString("SecurityTransform.Groups")))

    def setEnabled(b: Boolean): Unit = {
      users.setEnabled(b)
      groups.setEnabled(b)
    }

    def setSelectedRows(names: Set[String]): Unit = {
      usersModel.setSelectedRows(names)
      groupsModel.setSelectedRows(names)
    }

    def getSelectedRows: Set[String] = {
      // Names are collected as a set, so a name ticked in both tables is returned once.
      usersModel.getSelectedRows ++ groupsModel.getSelectedRows
    }

    def scroll(c: JComponent, name: String): JComponent = {
      val s = new JScrollPane(c)

      s.setBorder(BorderFactory.createTitledBorder(name))
      s
    }

    def setColWidth(t: JTable): Unit = {
      val col0 = t.getColumnModel.getColumn(0)
      // Setting minimum, maximum and preferred widths to the same 100 pixels keeps the checkbox
      // column from being resized.
      col0.setMinWidth(100)
      col0.setMaxWidth(100)
      col0.setPreferredWidth(100)
    }
  }

  class NameTableModel extends CheckboxTableModel {
    import CheckboxTableModel.Row

    /**
     * Lazy, so the bundle lookup waits until a column name is first requested.
     */
    lazy val Columns: Array[String] = {
      val bundle = I18N.Universe
      Array("SecurityTransform.Select", "SecurityTransform.Name").map(bundle.getString)
    }

    def setChoices(names: Set[String]): Unit = {
      // Replaces every row with an unticked one in sorted order, so any earlier selection is lost.
      rows = names.toList.map(new Row(_, false)).sorted
    }

    def columnName(idx: Int): String = Columns(idx)

    def setNames(names: List[String]): Unit =
      // Unlike setChoices, this takes a list, so duplicate names are kept as separate rows.
      rows = names.sorted.map(new Row(_, false)).toList
  }
}

object SecurityTransformerPage extends TransformUIDefinition {
  val pageName = SecurityTransform.TypeName

  /**
   * Lets the wizard pick this page for any SecurityTransform, and newPage creates a fresh page for
   * each use.
   */
  def appliesTo(tf: Transform): Boolean = tf.isInstanceOf[SecurityTransform]

  def newPage(): TransformWizardPage = new SecurityTransformerPage()
  val transformName: String = I18N.Universe.getString("SecurityTransform")
}
