package com.alvator.wizard.datasource.text

import scala.language.`3.0-migration`

import java.awt.Dimension
import javax.swing._
import javax.swing.text.PlainDocument

import com.alvator.arch.ElixirFrame
import com.alvator.arch.ElixirJ
import com.alvator.data2.datasource.text.{SeparatedTextDataDefinition, TextDataDefinition, TextDataSource}
import com.alvator.data2._
import com.alvator.wizard.ParameterUI
import com.alvator.icons.DatasourceIcons
import com.alvator.ui.SwingFactory._
import com.alvator.ui.SwingUtil
import com.alvator.wizard._
import com.alvator.wizard.datasource.{DataSchemaPanel, IDataSourceWizard, WatchableDataSchemaPanel, BasicSecurityPage}
import com.alvator.ensemble.I18N
import nucleus.Elixir

object TextSeparatorPage
{
  val PageName = PageId("Text-Separator")

  val QualifierNames = List("", "\"", "'", "`")
  
  def apply(wizard: IDataSourceWizard) = new TextSeparatorPage(wizard)
}

class TextSeparatorPage(wizard: IDataSourceWizard)
extends TextDefinitionPage(wizard, TextSeparatorPage.PageName, Some(BasicSecurityPage.PageName))
{
  import Box._
  import TextSeparatorPage._
  
  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TextSeparatorPage")
  
  setIcon(DatasourceIcons.DATASOURCE_IMAGE)

  var m_Initialized = false
  
  private lazy val m_Tab = newRadioButton("tab")
  private lazy val m_Semicolon = newRadioButton("semicolon")
  private lazy val m_Comma = newRadioButton("comma")
  private lazy val m_Space = newRadioButton("space")
  private lazy val m_Other = newRadioButton("other")
  private lazy val m_Separator = new JTextField(2)
  private lazy val m_Qualifier = newComboBox("qualifier", QualifierNames.toArray[AnyRef])
  private lazy val m_Infer = newButton("infer")
  
  addLabel("separator")
  addLabel("qualifier")
  m_Component add buildSeparators()
  
  val f = m_Qualifier.getEditor.getEditorComponent.asInstanceOf[JTextField]
  f.setDocument(new SingleCharDocument())
  m_Qualifier.setEditable(true)
  val sz = m_Qualifier.getPreferredSize
  m_Qualifier.setPreferredSize(new Dimension(50, sz.height))
  m_Component add m_Qualifier
  
  m_Infer.addActionListener(AL(() => infer()))
  m_Component add m_Infer
  
  I18N.ENSEMBLE_MAP.injectComponents("DS.TextSeparatorPage.", m_Component)

  positionComponents()
  
  def getSeparator() = {
    if (m_Tab.isSelected)
      '\t'
    else if (m_Semicolon.isSelected)
      ';'
    else if (m_Comma.isSelected)
      ','
    else if (m_Space.isSelected)
      ' '
    else {
      val s = m_Separator.getText
      if (s.nonEmpty)
        s.charAt(0)
      else
        ' '
    }
  }
  
  def getQualifier() = {
    if (m_Qualifier.getSelectedIndex == 0)
      '\u0000'
    else {
      val s = String.valueOf(m_Qualifier.getSelectedItem).trim
      if (s.nonEmpty) s.charAt(0) else '\u0000'
    }
  }
  
  override def getTextDataDefinition(): TextDataDefinition = {
    val sep = getSeparator()
    val qual = getQualifier()
    new SeparatedTextDataDefinition(sep, qual)
  }

  private def buildSeparators() = {
    val bg = new ButtonGroup()
    bg add m_Tab; bg add m_Semicolon; bg add m_Comma; bg add m_Space; bg add m_Other
    m_Tab setSelected true
    val box = new MyBox  
    box setName "separator"
    box add m_Tab
    box add m_Semicolon
    box add m_Comma
    box add m_Space
    box add m_Other
    box add m_Separator
    box add createHorizontalGlue()
    box
  }
  
  private def positionComponents() {
    m_Layout stickTop "separator"
    m_Layout putRight ("separator", "separator-label,qualifier-label", 10)
    m_Layout stickRight "separator"
    m_Layout alignBelow ("qualifier", "separator")
    m_Layout putBelow ("infer", "separator")
    m_Layout hCenter "infer"
    m_Layout putBelow ("schema-panel", "infer,qualifier", 10)
    m_Layout stickLeft "schema-panel"
    m_Layout stickRight "schema-panel"
    m_Layout stickBottom "schema-panel"
  }

  override def load(builder: TextDSBuilder) {
    super.load(builder)
    val spec = builder.getSpec
    var ddef = spec.dataDef 
    if (!ddef.isInstanceOf[SeparatedTextDataDefinition])
      ddef = new SeparatedTextDataDefinition
    val sep = ddef.asInstanceOf[SeparatedTextDataDefinition].sep
    sep match {
      case '\t' => m_Tab setSelected true
      case ' ' => m_Space setSelected true
      case ',' => m_Comma setSelected true
      case ';' => m_Semicolon setSelected true
      case _ =>
        m_Other setSelected true
        m_Separator setText String.valueOf(sep)
    }
    val qual = ddef.asInstanceOf[SeparatedTextDataDefinition].qualifier
    if (qual == '\u0000')
      m_Qualifier setSelectedIndex 0
    else
      m_Qualifier setSelectedItem String.valueOf(qual) 

    checkEnabled()
    m_Initialized = true
  }
  
  override def save(builder: TextDSBuilder) {
    super.save(builder)
    val spec = builder.getSpec
    val ch = getSeparator()
    val qu = getQualifier()
    val newsdef = SeparatedTextDataDefinition(ch, qu)
    builder.setSpec(spec.copy(dataDef = newsdef))
  }

  override def getNextPage: Option[IWizardPage] = {
    m_NextPage flatMap { pageName => wizard.getPage(pageName) }
  }
  
  override def doFinish() {
    if (m_Initialized) {
      super.doFinish()
      
      TextDSBuilder from wizard foreach { builder =>
        val spec = builder.getSpec
        var ddef = spec.dataDef
        if (!ddef.isInstanceOf[SeparatedTextDataDefinition]) {
          ddef = SeparatedTextDataDefinition()
          builder.setSpec(spec.copy(dataDef = ddef))
        }
        val sdef = ddef.asInstanceOf[SeparatedTextDataDefinition]
  
        val ch = getSeparator()
        val qu = getQualifier()
        val newsdef = SeparatedTextDataDefinition(ch, qu)
        if (newsdef != sdef)
          builder.setSpec(spec.copy(dataDef = newsdef))
      }
    }
  }
  
  override def newDataSchemaPanel(): DataSchemaPanel = new WatchableDataSchemaPanel(this)

  def infer() {
    val textPage = getTextPage
    try {
      val url = textPage.getFilename
      var authMode = textPage.getAuthMode
      var authUser = textPage.getAuthUser
      var authPass = textPage.getAuthPassword
      var encoding = textPage.getEncoding
      var firstLine = textPage.isFirstLineHeader
      var skipLines = textPage.getSkipLines 

      val ddef = new SeparatedTextDataDefinition(getSeparator(), getQualifier())
      val spec = TextDataSource.Spec("", "", url, authMode, authUser, authPass, encoding, skipLines, firstLine, ddef)
      val ds = new TextDataSource(new DataSchema, spec)
      val params = ds.getParameters
      var cancelled = false
      var values: java.util.HashMap[String, Object] = null
      if (ParameterUtil.getParamCount(params) > 0) {
        val ui = new ParameterUI(params, null)
        val frame = Elixir.get(classOf[ElixirFrame])
        frame showWizard ui
        if (ui.isFinished) {
          values = new java.util.HashMap[String, Object]
          ui populateProperties values
        }
        else
          cancelled = true
      }
      if (! cancelled) {
        val cxt = new DefaultPushContext
        if (values != null)
          cxt setParameters values
        val schema = ds inferSchema cxt
        m_SchemaPanel setSchema schema
      }
    } catch {
      case ex: Exception => ElixirJ.error(I18N.ENSEMBLE.getString("TextSeparatorPage.INFERENCE_ERROR"), ex)
    }
  }

  override def canFlipToNextPage = super.canFlipToNextPage && isPageComplete
  
  override def isPageComplete = {
    setError(None)
    val cols = Option(m_SchemaPanel.getSchema) map { _.getColumnCount } getOrElse 0
    if (cols == 0) {
      setError(Some(I18N.ENSEMBLE.getString("DS.TextRegExpPage.SCHEMA_REQUIRED")))
      false
    }
    else
      true
  }
  
  private class MyBox extends Box(BoxLayout.X_AXIS) {
    override def setEnabled(enabled: Boolean) {
      super.setEnabled(enabled)
      SwingUtil.setEnabled(this, enabled)
    }
  }
  
  // Keeps only the first character of any insertion, replacing the current content
  private class SingleCharDocument extends PlainDocument {
    override def insertString(offs: Int, str: String, a: javax.swing.text.AttributeSet) {
      if (str.nonEmpty) {
        remove(0, getLength)
        super.insertString(0, str.substring(0, 1), a)
      }
    }
  }
}
