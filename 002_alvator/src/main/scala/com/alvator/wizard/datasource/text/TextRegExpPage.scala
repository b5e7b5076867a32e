package com.alvator.wizard.datasource.text

import java.util.regex.PatternSyntaxException

import scala.util.{Failure, Success, Try}

import com.alvator.arch.ElixirFrame
import com.alvator.data2.datasource.text._
import com.alvator.data2.{ArgumentMap, DataType}
import com.alvator.icons._
import com.alvator.ui.RegExpField.Listener
import com.alvator.ui.{RegExpField, SwingFactory}
import com.alvator.ensemble.I18N._
import com.alvator.wizard._
import com.alvator.wizard.datasource._
import com.alvator.wizard.datasource.BasicSecurityPage
import nucleus._

/**
 * Companion object for TextRegExpPage
 */
object TextRegExpPage {
	
	/**
	 * Page name
	 */
	val PageName: PageId = PageId("Text-RegExp")
	
	/**
	 * Returns a new TextRegExpPage
	 */
	def apply(wizard: IDataSourceWizard): TextRegExpPage =
		new TextRegExpPage(wizard)
}

/**
 * A wizard page for defining regular expressions
 */
class TextRegExpPage(wizard: IDataSourceWizard)
	extends TextDefinitionPage(
		wizard,
		TextRegExpPage.PageName,
		Some(BasicSecurityPage.PageName))
	with Listener with LoggingHelper {
	
	// Controls
	private lazy val m_RegExp = new RegExpField("regexp")
	private lazy val m_StartExp = new RegExpField("startexp")
	private lazy val m_StopExp = new RegExpField("stopexp")
	private lazy val m_Infer = SwingFactory.newButton("infer")
	
	// Initialization
	ENSEMBLE_MAP.injectObject(null, this, "DS.TextRegExpPage")
	setIcon(DatasourceIcons.DATASOURCE_IMAGE)
	var m_Initialized = false
	
	addLabel("regexp")
	addLabel("startexp")
	addLabel("stopexp")
	
	m_RegExp.addListener(this)
	m_RegExp.addActionListener(AL(() => design()))
	m_Component.add(m_RegExp)
	m_StartExp.addListener(this)
	m_StartExp.addActionListener(AL(() => designStart()))
	m_Component.add(m_StartExp)
	m_StopExp.addListener(this)
	m_StopExp.addActionListener(AL(() => designStop()))
	m_Component.add(m_StopExp)
	
	m_Infer.addActionListener(AL(() => infer()))
	m_Component.add(m_Infer)
	
	ENSEMBLE_MAP.injectComponents("DS.TextRegExpPage.", m_Component)
	positionComponents()
	
	/**
	 * Returns the regular expression
	 */
	def getRegExp:String = m_RegExp.getText()
	
	/**
	 * Returns the start expression
	 */
	def getStartExp: String = m_StartExp.getText
	
	/**
	 * Returns the stop expression
	 */
	def getStopExp: String = m_StopExp.getText
	
	/**
	 * Returns the regular expressions text data definition
	 */
	override def getTextDataDefinition: TextDataDefinition =
		RegExpTextDataDefinition(getRegExp, getStartExp, getStopExp)
	
	/**
	 * Position components
	 */
	def positionComponents(): Unit = {
		m_Layout.stickTop("regexp")
		m_Layout.putRight("regexp",
			"regexp-label,startexp-label,stopexp-label", 10)
		m_Layout.stickRight("regexp")
		
		m_Layout.alignBelow("startexp", "regexp")
		m_Layout.stickRight("startexp")
		
		m_Layout.alignBelow("stopexp", "startexp")
		m_Layout.stickRight("stopexp")
		
		m_Layout.putBelow("infer", "stopexp", 5)
		m_Layout.hCenter("infer")
		
		m_Layout.putBelow("schema-panel", "infer", 5)
		m_Layout.stickLeft("schema-panel")
		m_Layout.stickRight("schema-panel")
		m_Layout.stickBottom("schema-panel")
	}
	
	/**
	 * Load from the specified builder
	 *
	 * @param builder Data source builder
	 */
	override def load(builder: TextDSBuilder): Unit = {
		// The base page loads first, and checkEnabled runs only after all three fields are filled.
		super.load(builder)
		
		// Fall back to an empty definition when the data source isn't regexp based
		val rdef = builder.getSpec.dataDef match {
			case r: RegExpTextDataDefinition => r
			case _ => RegExpTextDataDefinition("", "", "")
		}
		m_RegExp.setText(rdef.patternString)
		m_StartExp.setText(rdef.startPatternString)
		m_StopExp.setText(rdef.stopPatternString)
		
		checkEnabled()
	}
	
	/**
	 * Save to the specified builder
	 *
	 * @param builder Data source builder
	 */
	override def save(builder: TextDSBuilder): Unit = {
		super.save(builder)
		val pat = m_RegExp.getText()
		val start = m_StartExp.getText()
		val stop = m_StopExp.getText()
		val newrdef = RegExpTextDataDefinition(pat, start, stop)
		val spec = builder.getSpec
		// Only dataDef is replaced. The spec is read after super.save, so whatever super.save
		// stored is kept.
		builder.setSpec(spec.copy(dataDef = newrdef))
	}
	
	/**
	 * Creates a watchable data schema panel
	 */
	override def newDataSchemaPanel(): DataSchemaPanel =
		new WatchableDataSchemaPanel(this)
	
	/**
	 * Infer schema from the regular expression
	 */
	def infer(): Unit = {
		// This compiles the text after ArgumentMap.getDefaultString, as testRegExpOk does.
		val t = Try(java.util.regex.Pattern.compile(
			ArgumentMap.getDefaultString(m_RegExp.getText())))
		if (t.isFailure) {
			testRegExpOk()
			return
		}
		val p = t.get
		// The empty matcher is only used to read the group count. Each capturing group becomes one
		// STRING column, e.g. "(\d+),(\w+)" gives Field1 and Field2, and a pattern with no groups
		// gives an empty schema.
		val m = p.matcher("")
		val count = m.groupCount()
		val cols = new Array[String](count)
		val types = new Array[DataType](count)
		for (i <- 0 until count) {
			cols(i) = s"Field${i + 1}"
			types(i) = DataType.STRING
		}
		m_SchemaPanel.setSchema(new com.alvator.data2.DataSchema(true, cols, types))
	}
	
	/**
	 * Design the regular expression
	 */
	def design(): Unit = {
		val f = Elixir.get(classOf[ElixirFrame])
		val dlg = new RegExpDesigner(f.getFrame())
		dlg.setRegExp(m_RegExp.getText())
		val page = getTextPage
		dlg.setURL(page.getURL)
		f.showModal(dlg)
		// A cancelled designer leaves the field unchanged.
		if (dlg.isOk)
			m_RegExp.setText(dlg.getRegExp)
	}
	
	/**
	 * Design the start regular expression
	 */
	def designStart(): Unit = {
		val f = Elixir.get(classOf[ElixirFrame])
		val dlg = new RegExpDesigner(f.getFrame())
		dlg.setRegExp(m_StartExp.getText)
		val page = getTextPage
		dlg.setURL(page.getURL)
		f.showModal(dlg)
		if (dlg.isOk)
			m_StartExp.setText(dlg.getRegExp)
	}
	
	/**
	 * Design the stop regular expression
	 */
	def designStop(): Unit = {
		val f = Elixir.get(classOf[ElixirFrame])
		val dlg = new RegExpDesigner(f.getFrame())
		dlg.setRegExp(m_StopExp.getText)
		val page = getTextPage
		dlg.setURL(page.getURL)
		f.showModal(dlg)
		if (dlg.isOk)
			m_StopExp.setText(dlg.getRegExp)
	}
	
	/**
	 * Returns true if this page is complete
	 */
	override def isPageComplete: Boolean = {
		// A null schema counts as zero columns. The page then stays incomplete until a schema with
		// at least one column is set, before the regex is checked at all.
		val cols = Option(m_SchemaPanel.getSchema())
			.map(_.getColumnCount).getOrElse(0)
		if (cols == 0) {
			setError(Some(ENSEMBLE.getString("DS.TextRegExpPage.SCHEMA_REQUIRED")))
			false
		}
		else
			testRegExpOk()
	}
	
	/**
	 * Called when a regular expression has changed
	 */
	override def patternChanged(field: RegExpField): Unit = {
		testRegExpOk()
		// Buttons are refreshed on every pattern edit so Next follows the current validity.
		wizard.container.updateButtons()
	}
	
	/**
	 * Returns true if the current page can be flipped to the next one
	 */
	override def canFlipToNextPage: Boolean =
		super.canFlipToNextPage && isPageComplete
	
	/**
	 * Returns true if the regular expression is non-empty and compiles
	 */
	protected def testRegExpOk(): Boolean = {
		// Clearing the error first means a valid pattern removes a stale message. Empty text
		// returns false without setting an error.
		setError(None)
		val text = m_RegExp.getText()
		if (!text.isEmpty) {
			// The pattern is checked in the form returned by ArgumentMap.getDefaultString, not as
			// typed.
			val t = Try(java.util.regex.Pattern.compile(
				ArgumentMap.getDefaultString(text)))
			t match {
				case Success(_) => true
				case Failure(e) => e match {
					case pse: PatternSyntaxException =>
						// Only the first line of the PatternSyntaxException message is shown, so
						// the error area stays one line high.
						setError(Some(pse.getMessage.split("\n")(0)))
						false
					case e =>
						ELX.error(s"Unexpected error: $e")
						setError(Some("Unexpected error. See log for details"))
						false
				}
			}
		}
		else false
	}
}
