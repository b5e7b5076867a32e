/*
 * Builds report models for a report wizard. createReport picks a builder from the wizard's report
 * id, and each builder loads a default template, then adds styles, page header and footer fields,
 * a title and positioned label and value fields for the chosen data columns. Two static fields,
 * the master property list and a component used for font metrics, are set at the start of
 * createReport and cleared at its end, so the style and measuring helpers only work inside that
 * call. Text is measured with AWT font metrics and multiplied by 20 into model units. The
 * box-based builders finish by building shapes through UiFactory so cell positions get computed.
 */
package com.alvator.wizard.report;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.HBoxShape;
import com.alvator.erd.reportdesigner.shape.VBoxShape;
import com.alvator.i18n.Name;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.PropertyType;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.PageFooter;
import com.alvator.report2.raw.model.PageHeader;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionFooter;
import com.alvator.report2.raw.model.SectionHeader;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StyleItem;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.report2.raw.model.VBox;
import com.alvator.ui.StandardColor;
import com.alvator.wizard.report.labels.Label;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nucleus.Elixir;

class ReportFactory
{
	/**
	 * Set only for the length of createReport; createStyleItem reads it to convert each style
	 * value, so building a style item outside that call dereferences null.
	 */
	static IMasterPropertyList m_MasterPropertyList;
	static Component m_Component; // used to obtain FontMetrics
	final static String DEFAULT_TEXT_FONT_FAMILY = "Serif";
	/**
	 * Font sizes are held at 20 per point: getFontMetric divides by 20, so 240 is measured as a
	 * 12-point font and 400 as a 20-point one.
	 */
	final static int DEFAULT_TEXT_FONTSIZE = 240;
	final static int DEFAULT_HEADER_TEXT_FONTSIZE = 400;

	/**
	 * Slot indexes into the int array returned by setupPage; WIDTH_LAYOUT holds the page width
	 * minus the left and right margins.
	 */
	final static int WIDTH = 0;
	final static int HEIGHT = 1;
	final static int TOP = 2;
	final static int LEFT = 3;
	final static int BOTTOM = 4;
	final static int RIGHT = 5;
	final static int WIDTH_LAYOUT = 6;

	/**
	 * The order is a contract: getFontMetric reads slots 0 to 3 as name, size, bold and italic,
	 * and every values array passed with these names lists its items in this same order.
	 */
	static Name[] TEXT_ELEMENT_NAMES = {
		I18N.getName("TextElement.FontName"),
		I18N.getName("TextElement.FontSize"),
		I18N.getName("TextElement.FontBold"),
		I18N.getName("TextElement.FontItalic"),
		I18N.getName("TextElement.FontColor"),
		I18N.getName("TextElement.FontUnderline"),
	};

	/**
	 * Returns nothing; the builders change the wizard's report in place.
	 */
	public static void createReport(ReportWizard wizard)
	{
		// Both statics must be set before any builder runs, because createStyleItem and
		// getFontMetric read them.
		m_MasterPropertyList = Elixir.get(IMasterPropertyList.class);
		m_Component = wizard.getPages()[0].getComponent();

		assert m_MasterPropertyList != null;
		assert m_Component != null;

		String reportTypeID = wizard.getReportId();

		// Ids map to builders as written: "Tabular" goes to createSimpleReport and "Table" to
		// createTabularReport; any id not listed gets the blank template.
		if ("Tabular".equals(reportTypeID))
		{
			createSimpleReport(wizard);
		}
		else if ("Table".equals(reportTypeID))
		{
			createTabularReport(wizard);
		}
		else if ("Labels".equals(reportTypeID))
		{
			createLabels(wizard);
		}
		else if ("Columnar".equals(reportTypeID))
		{
			createColumnarReport(wizard);
		}
		else if ("Handphone".equals(reportTypeID) || "PDA".equals(reportTypeID))
		{
			createMobileReport(wizard);
		}
		else
		{
			createBlankReport(wizard);
		}

		// Clearing the statics keeps the wizard page component from being held after the report is
		// built.
		m_MasterPropertyList = null;
		m_Component = null;
	}

	/**
	 * Lays out one row of bold column headings in the section header and one row of bound values
	 * in the detail, each column taking an equal share of the usable page width.
	 */
	private static void createSimpleReport(ReportWizard wizard)
	{
		wizard.setDefaultValues("standard.rml");

		RawReport report = wizard.getReport();
		Section section = wizard.getReport().getSection(0);
		Style[] pageStyles = createStyle(
				report,
				"page",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_TEXT_FONTSIZE);
		// Shared offset: x is the left inset and y the top inset of the title and of the page
		// header and footer fields.
		Point position = new Point(20, 240);

		int pageValues[] = setupPage(
				report,
				section, // section
				true, // portrait
				pageStyles, // page style
				position); // position

		SectionHeader sectionHeader = section.getSectionHeader();
		SectionFooter sectionFooter = section.getSectionFooter();
		sectionHeader.setGrowable(true);
		sectionHeader.setShrinkable(true);
		sectionFooter.setGrowable(true);
		sectionFooter.setHeight(400);
		sectionFooter.setShrinkable(true);
		Detail detail = section.getDetail();
		detail.removeAllRawElements();
		detail.setGrowable(true);
		detail.setShrinkable(true);
		detail.setHeight(400);

		StandardReportPage reportSelectPage = (StandardReportPage) wizard.getPage("Standard Report");
		DataSchema dataSchema = reportSelectPage.getDataSchema();

		String[] fieldSelected = reportSelectPage.getChosenFields();

		// With no chosen fields the method returns after page setup, so the report keeps its page
		// header and footer but gets no title, styles or columns.
		if (fieldSelected.length < 1)
			return;

		Field[] labelFields = createFields(fieldSelected, "Literal", dataSchema);
		Field[] textFields = createFields(fieldSelected, "Field", dataSchema);

		for (int i = 0; i < textFields.length; i++)
		{
			ControlSource cs = textFields[i].getControlSource();
			// Makes the text of each value field equal to its column name.
			cs.setText(cs.getField());
		}

		// label style
		Style labelStyle = createTextElementStyle(
				"simple.label",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_TEXT_FONTSIZE,
				Boolean.TRUE,
				Boolean.FALSE,
				null,
				null);

		Name growable = I18N.getName("RawElement.Growable");
		Name shrinkable = I18N.getName("RawElement.Shrinkable");
		Name paddingLeft = I18N.getName("RawElement.PaddingLeft");
		Name paddingRight = I18N.getName("RawElement.PaddingRight");

		labelStyle.addStyleItem(createStyleItem(growable, Boolean.TRUE));
		labelStyle.addStyleItem(createStyleItem(paddingLeft, 40));
		labelStyle.addStyleItem(createStyleItem(paddingRight, 40));

		// text style
		Style textStyle = createTextElementStyle(
				"simple.text",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_TEXT_FONTSIZE,
				Boolean.FALSE,
				Boolean.FALSE,
				null,
				null);

		textStyle.addStyleItem(createStyleItem(growable, Boolean.TRUE));
		textStyle.addStyleItem(createStyleItem(shrinkable, Boolean.FALSE));
		textStyle.addStyleItem(createStyleItem(paddingLeft, 40));
		textStyle.addStyleItem(createStyleItem(paddingRight, 40));

		Style[] sectionStyles = createStyle(
				report,
				"section",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_HEADER_TEXT_FONTSIZE);

		setTitle(
				((ReportInfoPage) wizard.getPage("Report Info")).getReportName(),
				section,
				sectionStyles,
				position);

		// Overrides the height of text height plus 40 that setTitle just set, leaving room for the
		// heading row placed at 800.
		sectionHeader.setHeight(1200);

		report.addStyle(labelStyle);
		report.addStyle(textStyle);

		// Only the label style is measured; its line height also sizes the value cells.
		FontMetrics metrics = getFontMetric(labelStyle);

		// set border property for the fonts
		addBorderStyle(labelStyle);
		addBorderStyle(textStyle);

		int width = pageValues[WIDTH_LAYOUT];
		// Integer division: a 10000-wide layout with 3 fields gives 3333 per column, so the last
		// column ends 1 unit short of the right margin.
		int fieldWidth = width / textFields.length;
		int x = 0;

		HBox hbox = new HBox();
		hbox.setFill(true);
		hbox.setVisible(true);
		hbox.setHeight(400);
		// Places the heading row at 800, below the title in the section header.
		hbox.setTop(800);
		hbox.setLeft(0);
		hbox.setWidth(width);
		sectionHeader.addRawElement(hbox);

		HBox tableHbox = new HBox();
		tableHbox.setFill(true);
		tableHbox.setVisible(true);
		tableHbox.setHeight(400);
		tableHbox.setTop(0);
		tableHbox.setLeft(0);
		tableHbox.setWidth(width);
		detail.addRawElement(tableHbox);

		for (int i = 0; i < textFields.length; ++i)
		{
			labelFields[i].setStyle(labelStyle);
			textFields[i].setStyle(textStyle);

			Cell labelCell = new Cell();
			labelCell.setFill(true);
			labelCell.setTop(1);
			labelCell.setLeft(x);
			labelCell.setWidth(fieldWidth);
			// Line height in font units times 20 gives model units, so a 14-unit line becomes a
			// 280-high cell.
			labelCell.setHeight(metrics.getHeight() * 20);
			labelCell.addRawElement(labelFields[i]);
			hbox.addCell(labelCell);

			Cell textCell = new Cell();
			textCell.setFill(true);
			textCell.setTop(401);
			textCell.setLeft(x);
			textCell.setWidth(fieldWidth);
			textCell.setHeight(metrics.getHeight() * 20);
			textCell.addRawElement(textFields[i]);
			tableHbox.addCell(textCell);

			// Columns are packed left to right with no gaps, starting at x 0.
			x += fieldWidth;
		}

		// do layout so that we have some data
		HBoxShape hboxShape = (HBoxShape) UiFactory.current().buildShape(hbox);
		hboxShape.layoutCells();
		hboxShape = (HBoxShape) UiFactory.current().buildShape(tableHbox);
		hboxShape.layoutCells();
	}

	/**
	 * Puts a Table into the section header, with column headings in the table header row and bound
	 * values in the body row.
	 */
	public static void createTabularReport(ReportWizard wizard)
	{
		wizard.setDefaultValues("standard.rml");

		RawReport report = wizard.getReport();
		Section section = wizard.getReport().getSection(0);
		Style[] pageStyles = createStyle(
				report,
				"page",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_TEXT_FONTSIZE);
		Point position = new Point(20, 240);

		int pageValues[] = setupPage(
				report,
				section, // section
				true, // portrait
				pageStyles, // page style
				position); // position

		SectionHeader sectionHeader = section.getSectionHeader();
		SectionFooter sectionFooter = section.getSectionFooter();
		sectionHeader.setGrowable(true);
		sectionHeader.setShrinkable(false);
		sectionFooter.setGrowable(true);
		sectionFooter.setShrinkable(true);
		Detail detail = section.getDetail();
		detail.removeAllRawElements();
		detail.setGrowable(true);
		detail.setShrinkable(true);

		StandardReportPage reportSelectPage = (StandardReportPage) wizard.getPage("Standard Report");
		DataSchema dataSchema = reportSelectPage.getDataSchema();

		String[] fieldSelected = reportSelectPage.getChosenFields();

		if (fieldSelected.length < 1)
			return;

		Field[] labelFields = createFields(fieldSelected, "Literal", dataSchema);
		Field[] textFields = createFields(fieldSelected, "Field", dataSchema);

		for (int i = 0; i < textFields.length; i++)
		{
			ControlSource cs = textFields[i].getControlSource();
			// Binds each value to the "Default" data source and writes its text as "Default:" plus
			// the column name.
			cs.setDataSource("Default");
			cs.setText("Default:" + cs.getField());
		}

		// label style
		Style labelStyle = createTextElementStyle(
				"table.label",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_TEXT_FONTSIZE,
				Boolean.TRUE,
				Boolean.FALSE,
				null,
				null);
		// text style
		Style textStyle = createTextElementStyle(
				"table.text",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_TEXT_FONTSIZE,
				Boolean.FALSE,
				Boolean.FALSE,
				null,
				null);

		labelStyle.addStyleItem(createStyleItem(I18N.getName("RawElement.PaddingLeft"), 40));
		labelStyle.addStyleItem(createStyleItem(I18N.getName("RawElement.PaddingRight"), 40));
		textStyle.addStyleItem(createStyleItem(I18N.getName("RawElement.PaddingLeft"), 40));
		textStyle.addStyleItem(createStyleItem(I18N.getName("RawElement.PaddingRight"), 40));

		report.addStyle(labelStyle);
		report.addStyle(textStyle);

		FontMetrics metrics = getFontMetric(labelStyle);

		// set border property for the fonts
		addBorderStyle(labelStyle);
		addBorderStyle(textStyle);

		// report table
		int width = (int) (pageValues[WIDTH_LAYOUT] * .95); // this is 95% table
		Table table = new Table();
		table.setName("Table");
		// The table takes over the section's data source as its cache, and the section's source is
		// set to empty so only the table reads it.
		table.setCache(section.getDataSource());
		section.setDataSource("");
		table.setGrowable(true);
		table.setShrinkable(true);
		TableHeader tableHeader = null;
		TableBody tableBody = null;
		TableFooter tableFooter = null;
		sectionHeader.addRawElement(table);
		table.setHeader(tableHeader = new TableHeader());
		table.setBody(tableBody = new TableBody());
		table.setFooter(tableFooter = new TableFooter());
		table.setLeft(0);
		table.setTop(0);
		// Header, body and footer are each 400 high at tops 0, 400 and 800, filling the table's
		// height of 1200, which the section header height matches.
		table.setHeight(1200);
		sectionHeader.setHeight(1200);
		table.setWidth(pageValues[WIDTH_LAYOUT]);
		tableHeader.setLeft(0);
		tableHeader.setTop(0);
		tableHeader.setHeight(400);
		tableHeader.setWidth(pageValues[WIDTH_LAYOUT]);
		tableBody.setLeft(0);
		tableBody.setTop(400);
		tableBody.setHeight(400);
		tableBody.setWidth(pageValues[WIDTH_LAYOUT]);
		tableFooter.setLeft(0);
		tableFooter.setTop(800);
		tableFooter.setHeight(400);
		tableFooter.setWidth(pageValues[WIDTH_LAYOUT]);

		int fieldWidth = width / textFields.length;
		int x = 0;

		HBox tableHeaderHbox = new HBox();
		tableHeaderHbox.setVisible(true);
		tableHeaderHbox.setHeight(400);
		tableHeaderHbox.setTop(0);
		tableHeaderHbox.setLeft(0);
		tableHeaderHbox.setWidth(width);
		// Both the parent link and the addRawElement call are made, so the hbox knows its table
		// row and the row lists the hbox.
		tableHeaderHbox.setParent(tableHeader);
		tableHeader.addRawElement(tableHeaderHbox);

		HBox tableHbox = new HBox();
		tableHbox.setVisible(true);
		tableHbox.setHeight(400);
		tableHbox.setTop(401);
		tableHbox.setLeft(0);
		tableHbox.setWidth(width);
		tableHbox.setParent(tableBody);
		tableBody.addRawElement(tableHbox);

		for (int i = 0; i < textFields.length; ++i)
		{
			labelFields[i].setStyle(labelStyle);
			textFields[i].setStyle(textStyle);

			Cell labelCell = new Cell();
			labelCell.setFill(true);
			labelCell.setTop(1);
			labelCell.setLeft(x);
			labelCell.setWidth(fieldWidth);
			labelCell.setHeight(metrics.getHeight() * 20);
			labelCell.addRawElement(labelFields[i]);
			tableHeaderHbox.addCell(labelCell);

			Cell textCell = new Cell();
			textCell.setFill(true);
			textCell.setTop(401);
			textCell.setLeft(x);
			textCell.setWidth(fieldWidth);
			textCell.setHeight(metrics.getHeight() * 20);
			textCell.addRawElement(textFields[i]);
			tableHbox.addCell(textCell);

			x += fieldWidth;
		}

		// do layout so that we have some data
		HBoxShape headerShape = (HBoxShape) UiFactory.current().buildShape(tableHeaderHbox);
		headerShape.layoutCells();
		HBoxShape hboxShape = (HBoxShape) UiFactory.current().buildShape(tableHbox);
		hboxShape.layoutCells();
	}

	/**
	 * Gives a style a solid black border 20 wide on all four sides, applied to both the label and
	 * value styles of the simple and table reports.
	 */
	private static void addBorderStyle(Style fontStyle)
	{
		Name BORDER_LEFT = I18N.getName("Rectangle.BorderLeft");
		Name BORDER_RIGHT = I18N.getName("Rectangle.BorderRight");
		Name BORDER_TOP = I18N.getName("Rectangle.BorderTop");
		Name BORDER_BOTTOM = I18N.getName("Rectangle.BorderBottom");

		fontStyle.addStyleItem(createStyleItem(BORDER_LEFT, Boolean.TRUE));
		fontStyle.addStyleItem(createStyleItem(BORDER_RIGHT, Boolean.TRUE));
		fontStyle.addStyleItem(createStyleItem(BORDER_TOP, Boolean.TRUE));
		fontStyle.addStyleItem(createStyleItem(BORDER_BOTTOM, Boolean.TRUE));

		Name BORDER_STYLE = I18N.getName("RawElement.BorderStyle");
		Name BORDER_WIDTH = I18N.getName("RawElement.BorderWidth");
		Name BORDER_COLOR = I18N.getName("RawElement.BorderColor");

		fontStyle.addStyleItem(createStyleItem(BORDER_STYLE, "Solid"));
		fontStyle.addStyleItem(createStyleItem(BORDER_WIDTH, 20));
		fontStyle.addStyleItem(createStyleItem(BORDER_COLOR, "rgb(0,0,0)"));
	}

	/**
	 * Builds a columnar report from the wizard pages: chosen fields, grouping levels, sort order
	 * and a layout choice; a layout name other than the four handled leaves the label and value
	 * fields unplaced.
	 */
	public static void createColumnarReport(ReportWizard wizard)
	{

		wizard.setDefaultValues("standard.rml");

		RawReport report = wizard.getReport();
		Section section = report.getSection(0);

		ReportInfoPage reportInfoPage = (ReportInfoPage) wizard.getPage("Report Info");
		ColumnarSelectFieldPage selectFieldPage = (ColumnarSelectFieldPage) wizard.getPage("Columnar Select Field");
		ColumnarSelectGroupingLevelPage selectGroupLevelPage = (ColumnarSelectGroupingLevelPage) wizard.getPage("Columnar Group Level Selection Page");
		ColumnarSetFieldSortingPage setSortOrderPage = (ColumnarSetFieldSortingPage) wizard.getPage("Columnar Set Field Sorting Page");
		ColumnarLayoutReportPage layoutReportPage = (ColumnarLayoutReportPage) wizard.getPage("Columnar Layout Report");

		// labelFields and textFields are parallel: slot i of both belongs to the same chosen
		// column, and the layout methods rely on that pairing.
		Field[] labelFields = createFields(selectFieldPage.getChosenFields(), "Literal", selectFieldPage.getDataSchema());
		Field[] textFields = createFields(selectFieldPage.getChosenFields(), "Field", selectFieldPage.getDataSchema());

		// create group
		Group[] groups = createGroups(section, selectGroupLevelPage.getSelectedGroupFields());
		// Sort groups are added to the section after the grouping groups, with their headers and
		// footers hidden.
		createSortGroups(section, setSortOrderPage);

		// One label and value style pair per grouping level, each level slightly smaller than the
		// one above.
		Style[][] groupHeaderStyles = createGroupHeaderStyles(
				report,
				groups.length,
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_HEADER_TEXT_FONTSIZE);

		Style[] sectionStyles = createStyle(
				report,
				"section",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_HEADER_TEXT_FONTSIZE);

		Style[] pageStyles = createStyle(
				report,
				"page",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_TEXT_FONTSIZE);

		Style[] detailStyles = createStyle(
				report,
				"detail",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_TEXT_FONTSIZE);

		Point position = new Point(20, 240);

		int pageValues[] = setupPage(
				report,
				section, // section
				layoutReportPage.isPortrait(), // portrait
				pageStyles, // page style
				position); // position

		setTitle(
				reportInfoPage.getReportName(),
				section,
				sectionStyles,
				position);

		// apply layout
		String layout = layoutReportPage.getLayout();

		Detail detail = section.getDetail();

		// A template may lack a detail band; one is made here so the layouts have somewhere to put
		// the value fields.
		if (detail == null)
		{
			section.setDetail(detail = new Detail());
		}

		if (layout.equals("Block"))
		{
			doBlockLayout(
					report.getPageSetup(0), // page setup
					pageValues,
					layoutReportPage.isKeepInOnePage(),
					detailStyles,
					groups,
					section.getPageHeader(), // page header
					detail,
					labelFields,
					textFields,
					position);
		}
		else if (layout.equals("Step"))
		{
			doStepLayout(
					report.getPageSetup(0), // page setup
					pageValues,
					layoutReportPage.isKeepInOnePage(),
					detailStyles, // detail styles
					groups,
					groupHeaderStyles,
					section.getPageHeader(), // page header
					detail,
					labelFields,
					textFields,
					position);
		}
		else if (layout.equals("Outline"))
		{
			doOutlineLayout(
					false, // align left
					report.getPageSetup(0), // page setup
					groups,
					groupHeaderStyles,
					detail,
					detailStyles,
					labelFields,
					textFields,
					position,
					pageValues[WIDTH_LAYOUT],
					layoutReportPage.isKeepInOnePage());
		}
		else if (layout.equals("AlignLeft"))
		{
			doOutlineLayout(
					true, // align left
					report.getPageSetup(0), // page setup
					groups,
					groupHeaderStyles,
					detail,
					detailStyles,
					labelFields,
					textFields,
					position,
					pageValues[WIDTH_LAYOUT],
					layoutReportPage.isKeepInOnePage());
		}
	}

	/**
	 * Sizes the page to the chosen device screen with zero margins, places each grouping column as
	 * a label/value row in its group header, and stacks the remaining columns as label/value rows
	 * in a VBox inside the detail.
	 */
	private static void createMobileReport(ReportWizard wizard)
	{
		wizard.setDefaultValues("standard.rml");

		RawReport report = wizard.getReport();
		Section section = wizard.getReport().getSection(0);
		PageHeader pageHeader = section.getPageHeader();
		PageFooter pageFooter = section.getPageFooter();

		if (pageHeader != null)
		{
			pageHeader.setVisible(false);
		}

		if (pageFooter != null)
		{
			pageFooter.setVisible(false);
		}

		SectionHeader sectionHeader = section.getSectionHeader();
		sectionHeader.setGrowable(true);
		sectionHeader.setShrinkable(false);

		ReportInfoPage reportInfoPage = (ReportInfoPage) wizard.getPage("Report Info");
		MobileScreenSizeTargetPage screenSizePage = (MobileScreenSizeTargetPage) wizard.getPage("Device Screen Size");
		Dimension size = screenSizePage.getDimension();
		PageSetup pageSetup = report.getPageSetup(0);
		// Page size comes straight from the screen dimension and all four margins are zero, so the
		// content width is the full screen width.
		pageSetup.setWidth(size.width);
		pageSetup.setHeight(size.height);
		pageSetup.setRight(0);
		pageSetup.setLeft(0);
		pageSetup.setTop(0);
		pageSetup.setBottom(0);
		MobileSelectFieldPage selectFieldPage = (MobileSelectFieldPage) wizard.getPage("MobileSelectFieldPage");
		MobileSelectGroupLevelPage selectGroupLevelPage = (MobileSelectGroupLevelPage) wizard.getPage("MobileSelectGroupLevelPage");
		MobileSetFieldSortingPage setSortOrderPage = (MobileSetFieldSortingPage) wizard.getPage("MobileSetFieldSortingPage");
		DataSchema dataSchema = selectFieldPage.getDataSchema();

		Field[] labelFields = createFields(selectFieldPage.getChosenFields(), "Literal", dataSchema);
		Field[] textFields = createFields(selectFieldPage.getChosenFields(), "Field", dataSchema);

		Style[] sectionStyles = createStyle(
				report,
				"section",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_HEADER_TEXT_FONTSIZE);

		setTitle(
				reportInfoPage.getReportName(),
				section,
				sectionStyles,
				new Point(20, 0));

		Group[] groups = createGroups(section, selectGroupLevelPage.getSelectedGroupFields());
		createSortGroups(section, setSortOrderPage);
		Detail detail = section.getDetail();

		if (detail == null)
		{
			section.setDetail(detail = new Detail());
		}

		detail.setGrowable(true);
		detail.setShrinkable(true);
		detail.removeAllRawElements();

		Style[][] groupHeaderStyles = createGroupHeaderStyles(
				report,
				groups.length,
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_HEADER_TEXT_FONTSIZE - 2);

		Style[] detailStyles = createStyle(
				report,
				"detail",
				DEFAULT_TEXT_FONT_FAMILY,
				DEFAULT_TEXT_FONTSIZE - 2);

		ArrayList colnames = new ArrayList();

		for (int i = 0; i < groups.length; ++i)
		{
			colnames.add(groups[i].getField());
		}

		// set group header
		for (int i = 0; i < groups.length; ++i)
		{
			String fieldName = groups[i].getField();
			GroupHeader groupHeader = groups[i].getGroupHeader();
			HBox groupHbox = new HBox();
			int groupHeaderHeight = getFontMetric(groupHeaderStyles[i][0]).getHeight() * 20;
			groupHbox.setVisible(true);
			groupHbox.setTop(0);
			groupHbox.setLeft(0);
			groupHbox.setFill(true);
			groupHeader.addRawElement(groupHbox);
			groupHbox.setHeight(groupHeaderHeight);
			groupHbox.setWidth(size.width - 20);

			for (int j = 0; j < textFields.length; ++j)
			{
				// Only the first chosen field whose name equals the group field is used per group;
				// nulling its slots afterwards makes later loops skip it.
				if (textFields[j] != null && textFields[j].getName().equals(fieldName))
				{
					// Two cells of weight 50 split the row evenly between label and value.
					Cell labelCell = newCell(50, true);
					Cell textCell = newCell(50, true);
					groupHbox.addCell(labelCell);
					groupHbox.addCell(textCell);
					labelFields[j].setStyle(groupHeaderStyles[i][0]);
					// The group header is 20 taller than its row so the row has a small margin.
					groupHeader.setHeight(groupHeaderHeight + 20);
					ControlSource cs = new ControlSource(fieldName);
					cs.setType("Field");
					cs.setField(fieldName);
					groupHeader.setControlSource(cs);
					groupHeader.setTableOfContents(true);
					labelFields[j].setFill(true);
					labelFields[j].setHeight(groupHeaderHeight);
					labelCell.addRawElement(labelFields[j]);
					textFields[j].setStyle(groupHeaderStyles[i][1]);
					textFields[j].setFill(true);
					textFields[j].setHeight(groupHeaderHeight);
					textCell.addRawElement(textFields[j]);
					labelFields[j] = null;
					textFields[j] = null;
				}
			}

			// do layout
			HBoxShape groupHboxShape = (HBoxShape) UiFactory.current().buildShape(groupHbox);
			groupHboxShape.layoutCells();
		}

		// Counts the rows left for the detail, assuming each group field is also one of the chosen
		// fields; the height set here is replaced at the end once real row heights are known.
		int detailRows = textFields.length - groups.length;
		detail.setHeight((detailRows) * 20 * 10);
		VBox vbox = new VBox();
		vbox.setTop(0);
		vbox.setLeft(0);
		vbox.setFill(true);
		detail.addRawElement(vbox);
		int height = getFontMetric(detailStyles[0]).getHeight() * 20;
		int top = 0;

		for (int i = 0; i < textFields.length; ++i)
		{
			if (textFields[i] != null)
			{
				labelFields[i].setStyle(detailStyles[0]);
				textFields[i].setStyle(detailStyles[1]);
				Cell cell = new Cell();
				vbox.addCell(cell);
				// Weights share 100 among the rows, so 4 rows give 25 each; integer division drops
				// any remainder, so 3 rows give 33 each.
				cell.setWeight(100 / detailRows);
				HBox hbox = newHBox(top);
				cell.addRawElement(hbox);
				Cell labelCell = newCell(50, true);
				Cell textCell = newCell(50, true);
				labelCell.addRawElement(labelFields[i]);
				labelFields[i].setFill(true);
				labelFields[i].setHeight(height);
				textCell.addRawElement(textFields[i]);
				textFields[i].setFill(true);
				textFields[i].setHeight(height);
				hbox.addCell(labelCell);
				hbox.addCell(textCell);
				// Rows stack downward, each one line height below the previous.
				top += height;
				HBoxShape hboxShape = (HBoxShape) UiFactory.current().buildShape(hbox);
				hboxShape.layoutCells();
			}
		}

		// One more line height is added below the last row before it sizes the VBox, and the
		// detail gets another 100 on top of that.
		top += height;
		vbox.setHeight(top);
		vbox.setWidth(size.width - 20);
		detail.setHeight(top + 100);
		VBoxShape vboxShape = (VBoxShape) UiFactory.current().buildShape(vbox);
		vboxShape.layoutCells();
	}

	/**
	 * Creates a cell with the given layout weight and fill flag; the mobile builder uses weight 50
	 * for label/value halves.
	 */
	private static Cell newCell(int weight, boolean fill)
	{
		Cell result = new Cell();
		result.setWeight(weight);
		result.setFill(fill);
		return result;
	}

	/**
	 * Creates a visible, filling HBox at the given top and left 0; width and height are left for
	 * the caller or the layout.
	 */
	private static HBox newHBox(int top)
	{
		HBox result = new HBox();
		result.setVisible(true);
		result.setTop(top);
		result.setLeft(0);
		result.setFill(true);
		return result;
	}

	/**
	 * Outline layouts put each group's label and value in its group header, the remaining column
	 * headings in the last matched group header and their values in the detail; alignLeft keeps
	 * every group at the same x instead of indenting deeper levels.
	 */
	private static void doOutlineLayout(
			boolean alignLeft,
			PageSetup pageSetup,
			Group[] groups,
			Style[][] groupHeaderStyles,
			Detail detail,
			Style[] detailStyles,
			Field[] labelFields,
			Field[] textFields,
			Point position,
			int width,
			boolean keepInOnePage)
	{
		/* 1st step: place the group fields in their group headers */
		int x = position.x;
		ArrayList colnames = new ArrayList();

		for (int i = 0; i < groups.length; ++i)
		{
			colnames.add(groups[i].getField());
		}

		int[] gwidths = new int[labelFields.length];
		int totalGroupWidth = 0;
		GroupHeader groupHeaderInfo = null;

		for (int i = 0; i < groups.length; ++i)
		{
			String groupFieldName = groups[i].getField();
			GroupHeader groupHeader = groups[i].getGroupHeader();

			for (int j = 0; j < textFields.length; ++j)
			{
				if (textFields[j] != null && textFields[j].getName().equals(groupFieldName))
				{
					groupHeader.addRawElement(labelFields[j]);
					groupHeader.addRawElement(textFields[j]);

					FontMetrics metrics = getFontMetric(groupHeaderStyles[i][0]);

					labelFields[j].setStyle(groupHeaderStyles[i][0]);

					int height = metrics.getHeight() * 20;
					// Label width is the measured group name in model units plus 20; with a
					// 50-unit wide name this gives 1020, the value is then 2040 wide and starts at
					// x + 1530, half a label width after the label.
					int labelWidth = metrics.stringWidth(groupFieldName) * 20 + 20;

					textFields[j].setStyle(groupHeaderStyles[i][1]);

					labelFields[j].setHeight(height);
					textFields[j].setHeight(height);

					labelFields[j].setWidth(labelWidth);
					textFields[j].setWidth(labelWidth * 2);

					labelFields[j].setTop(height / 2);
					textFields[j].setTop(height / 2);

					labelFields[j].setLeft(x);
					textFields[j].setLeft(labelWidth + labelWidth / 2 + x);

					gwidths[i] = labelWidth;

					// Nulling the used slots leaves only non-group columns for the detail pass
					// below.
					labelFields[j] = null;
					textFields[j] = null;

					groupHeader.setHeight(height * 2);
					// Ends as the header of the last group that matched a field; the column
					// headings for the detail go into it.
					groupHeaderInfo = groupHeader;

					if (!alignLeft)
					{
						// Without alignLeft each deeper group starts one label width further
						// right, which gives the outline its indent.
						x += labelWidth;
					}
				}
			}
		}

		// Detail columns start where the group indentation ended.
		int fx = x;
		int groupHeight = 0;

		if (groupHeaderInfo != null)
		{
			// A header of 560 (twice a 280 line) gives 840, one and a half times its height; the
			// column headings then sit at 560, below the group's own label and value.
			groupHeight = groupHeaderInfo.getHeight() / 2 * 3;
		}

		ArrayList labelFieldList = new ArrayList();
		ArrayList textFieldList = new ArrayList();
		ArrayList fwidths = new ArrayList();
		FontMetrics metrics = getFontMetric(detailStyles[0]);

		int height = metrics.getHeight() * 20;

		for (int i = 0; i < textFields.length; ++i)
		{
			if (textFields[i] != null)
			{
				labelFields[i].setStyle(detailStyles[0]);
				textFields[i].setStyle(detailStyles[1]);

				// When no group matched any field, groupHeight stays 0 and the labels are not
				// added to any band.
				if (groupHeaderInfo != null)
				{
					groupHeaderInfo.addRawElement(labelFields[i]);
				}

				detail.addRawElement(textFields[i]);
				labelFields[i].setHeight(height);
				textFields[i].setHeight(height);

				if (groupHeaderInfo != null)
				{
					groupHeaderInfo.setHeight(groupHeight);
				}

				labelFields[i].setTop(groupHeight * 2 / 3);
				textFields[i].setTop(20);

				// fwidths
				int fieldWidth = metrics.stringWidth(labelFields[i].getName()) * 20;
				labelFields[i].setWidth(fieldWidth);
				textFields[i].setWidth(fieldWidth);
				totalGroupWidth += fieldWidth;
				labelFieldList.add(labelFields[i]);
				textFieldList.add(textFields[i]);
				fwidths.add(Integer.valueOf(fieldWidth));
			}
		}

		// Only the measured detail widths are compared with the usable width; the group indent is
		// left out of this check.
		if (totalGroupWidth > width && !keepInOnePage)
		{
			pageSetup.setHorizontalPageCount(2);
		}
		else if (!fwidths.isEmpty())
		{
			// Spreads the columns evenly over the space right of the indent: a 10000 width with fx
			// 1040 and 4 columns gives 2240 each, and each label sits directly above its value.
			int fieldWidth = (width - fx) / fwidths.size();

			for (int i = 0; i < fwidths.size(); ++i)
			{
				Field textField = (Field) textFieldList.get(i);
				textField.setWidth(fieldWidth);
				textField.setLeft(fx);

				Field labelField = (Field) labelFieldList.get(i);
				labelField.setWidth(fieldWidth);
				labelField.setLeft(fx);
				fx += fieldWidth;
			}
		}

		// Tests the full chosen field count, including group fields, so the detail keeps one line
		// of height whenever any field was chosen.
		if (labelFields.length > 0)
		{
			detail.setHeight(height);
		}
		else
		{
			detail.setHeight(0);
		}
	}

	/**
	 * Step layouts put every column heading in the page header, group values in their group
	 * headers and the other values in the detail, then line all of them up in shared columns so
	 * each group value sits under its heading.
	 */
	private static void doStepLayout(
			PageSetup pageSetup,
			int[] pageValues,
			boolean keepInOnePage,
			Style[] detailStyles,
			Group[] groups,
			Style[][] groupHeaderStyles,
			PageHeader pageHeader,
			Detail detail,
			Field[] labelFields,
			Field[] textFields,
			Point position)
	{
		ArrayList colnames = new ArrayList();

		for (int i = 0; i < groups.length; ++i)
		{
			colnames.add(groups[i].getField());
		}

		int[] widths = new int[labelFields.length];
		int totalWidth = 0;

		for (int i = 0; i < labelFields.length; ++i)
		{
			labelFields[i].setStyle(detailStyles[0]);
			pageHeader.addRawElement(labelFields[i]);
			widths[i] = setDimension(labelFields[i], textFields[i], detailStyles);

			// Group columns are left out of the detail and out of totalWidth because their values
			// appear in group headers instead.
			if (!colnames.contains(textFields[i].getName()))
			{
				detail.addRawElement(textFields[i]);
				totalWidth += widths[i];
			}
		}

		for (int i = 0; i < groups.length; ++i)
		{
			String groupFieldName = groups[i].getField();
			GroupHeader groupHeader = groups[i].getGroupHeader();

			for (int j = 0; j < textFields.length; ++j)
			{
				// This loop reads every text field's name with no null check, which holds because
				// this layout never clears array slots.
				if (textFields[j].getName().equals(groupFieldName))
				{
					textFields[j].setStyle(groupHeaderStyles[i][1]);

					FontMetrics metrics = getFontMetric(groupHeaderStyles[i][1]);
					int height = metrics.getHeight() * 20;
					textFields[j].setHeight(height);
					groupHeader.addRawElement(textFields[j]);
					// Group header height is twice the group value's line height.
					groupHeader.setHeight(height * 2);
				}
			}
		}

		// Group value fields get the same column positions as their headings, even though they sit
		// in group headers.
		doLayoutBlockFields(totalWidth, pageValues[WIDTH_LAYOUT], widths, pageSetup, keepInOnePage, labelFields, textFields, position);

		if (labelFields.length > 0)
		{
			detail.setHeight(labelFields[0].getHeight());
		}
		else
		{
			detail.setHeight(0);
		}
	}

	/**
	 * Block layouts drop group headers to zero height and keep every column in the detail, hiding
	 * a group column's value when it repeats the value from the row before.
	 */
	private static void doBlockLayout(
			PageSetup pageSetup,
			int[] pageValues,
			boolean keepInOnePage,
			Style[] detailStyles,
			Group[] groups,
			PageHeader pageHeader,
			Detail detail,
			Field[] labelFields,
			Field[] textFields,
			Point position)
	{
		// get all groups and set their heights to 0
		ArrayList colnames = new ArrayList();

		for (int i = 0; i < groups.length; ++i)
		{
			// Header heights are set to 0 and growth is turned off, so the group headers take no
			// space.
			groups[i].getGroupHeader().setHeight(0);
			groups[i].getGroupHeader().setGrowable(false);
			colnames.add(groups[i].getField());
		}

		int[] widths = new int[labelFields.length];
		int totalWidth = 0;

		for (int i = 0; i < labelFields.length; ++i)
		{
			labelFields[i].setStyle(detailStyles[0]);
			pageHeader.addRawElement(labelFields[i]);
			widths[i] = setDimension(labelFields[i], textFields[i], detailStyles);

			if (colnames.contains(textFields[i].getName()))
			{
				textFields[i].setHideDuplicates(true);
			}

			detail.addRawElement(textFields[i]);

			totalWidth += widths[i];
		}

		doLayoutBlockFields(totalWidth, pageValues[WIDTH_LAYOUT], widths, pageSetup, keepInOnePage, labelFields, textFields, position);

		if (labelFields.length > 0)
		{
			detail.setHeight(labelFields[0].getHeight());
		}
	}

	/**
	 * Gives label and value i the same left and width so they form column i; widths is changed in
	 * place.
	 */
	static void doLayoutBlockFields(
			int totalWidth,
			int availableWidth,
			int[] widths,
			PageSetup pageSetup,
			boolean keepInOnePage,
			Field[] labelFields,
			Field[] textFields,
			Point position)
	{
		int x = position.x;

		// When the measured widths plus the left inset overflow and the page may grow, the report
		// spans 2 pages across and each field keeps its measured width; otherwise the usable space
		// is shared equally.
		if (totalWidth + position.x > availableWidth)
		{
			if (!keepInOnePage)
			{
				// grow layout horizontally and set page setup's horizontalPageCount to 2
				pageSetup.setHorizontalPageCount(2);
			}
			else
			{
				// For availableWidth 10000, x 20 and 4 fields each width is 2495, giving lefts 20,
				// 2515, 5010 and 7505.
				int width = (availableWidth - x) / labelFields.length;

				for (int i = 0; i < widths.length; ++i)
				{
					widths[i] = width;
					labelFields[i].setWidth(width);
					textFields[i].setWidth(width);
				}
			}
		}
		else
		{
			int width = (availableWidth - x) / labelFields.length;

			for (int i = 0; i < widths.length; ++i)
			{
				widths[i] = width;
				labelFields[i].setWidth(width);
				textFields[i].setWidth(width);
			}
		}

		// Every field goes to top 0; which band each field sits in decides its vertical place.
		for (int i = 0; i < labelFields.length; ++i)
		{
			labelFields[i].setLeft(x);
			labelFields[i].setTop(0);
			textFields[i].setLeft(x);
			textFields[i].setTop(0);
			x += widths[i];
		}
	}

	/**
	 * Sizes a label and its value to the label's measured name width and the line height of
	 * styles[0], applies both styles, and returns that width for the caller's total.
	 */
	public static int setDimension(Field labelField, Field textField, Style[] styles)
	{
		FontMetrics metrics = ReportFactory.getFontMetric(styles[0]);

		int height = metrics.getHeight() * 20;
		// labelField height and width
		int width = metrics.stringWidth(labelField.getName()) * 20;
		labelField.setWidth(width);
		labelField.setHeight(height);
		labelField.setStyle(styles[0]);

		// textField height and width
		textField.setWidth(width);
		textField.setHeight(height);
		textField.setStyle(styles[1]);
		return width;
	}

	/**
	 * Puts the title as a literal field into the section header, making the header and footer when
	 * absent; the header ends at the title height plus 40 and the footer at 0.
	 */
	private static void setTitle(String title, Section section, Style[] sectionStyles, Point position)
	{
		SectionHeader sectionHeader = section.getSectionHeader();

		if (sectionHeader == null)
		{
			section.setSectionHeader(sectionHeader = new SectionHeader());
		}

		// create a header
		Field headerField = ReportFactory.createField(title, "Literal", sectionStyles[0]);

		FontMetrics metrics = ReportFactory.getFontMetric(sectionStyles[0]);

		// Width is twice the measured title width in model units, leaving spare room beyond the
		// measured text.
		int width = metrics.stringWidth(title) * 2 * 20;
		int height = metrics.getHeight() * 20;
		headerField.setHeight(height);
		headerField.setWidth(width);
		headerField.setLeft(position.x);
		headerField.setTop(position.y);

		// The height set here is replaced with height plus 40 below.
		section.getSectionHeader().setHeight(height * 2);
		section.getSectionHeader().addRawElement(headerField);

		SectionFooter sectionFooter = section.getSectionFooter();

		if (sectionFooter == null)
		{
			section.setSectionFooter(sectionFooter = new SectionFooter());
		}

		sectionHeader.setGrowable(true);
		sectionHeader.setHeight(height + 40);
		sectionFooter.setGrowable(true);
		sectionFooter.setHeight(0);
	}

	/**
	 * Returns a [level][label, text] style array and registers each style with the report.
	 */
	private static Style[][] createGroupHeaderStyles(RawReport report, int count, String fontFamily, int fontsize)
	{
		Style[][] resultStyles = new Style[count][2];

		for (int i = 0; i < count; ++i)
		{
			resultStyles[i][0] = createStyle(
					"group" + i + ".label",
					TEXT_ELEMENT_NAMES, // names
					new Object[] { // values
							fontFamily,
							Integer.valueOf((fontsize = fontsize > 12 ? fontsize - 2 : 12)),
							Boolean.TRUE,
							Boolean.FALSE,
							StandardColor.STD_BLACK.toString(),
							Boolean.FALSE,});

			report.addStyle(resultStyles[i][0]);

			resultStyles[i][1] = createStyle(
					"group" + i + ".text",
					TEXT_ELEMENT_NAMES, // names
					new Object[] { // values
							fontFamily,
							Integer.valueOf(fontsize),
							Boolean.FALSE,
							Boolean.FALSE,
							StandardColor.STD_BLACK.toString(),
							Boolean.FALSE,});

			report.addStyle(resultStyles[i][1]);
		}

		return resultStyles;
	}

	/**
	 * Returns a pair [label, text] named name + ".label" and name + ".text", both black with 40
	 * padding left and right, the label bold; both are added to the report.
	 */
	private static Style[] createStyle(RawReport report, String name, String fontFamily, int fontsize)
	{
		Style[] resultStyles = new Style[2];

		resultStyles[0] = createStyle(
				name + ".label",
				TEXT_ELEMENT_NAMES, // names
				new Object[] { // values
						fontFamily,
						Integer.valueOf(fontsize),
						Boolean.TRUE,
						Boolean.FALSE,
						StandardColor.STD_BLACK.toString(),
						Boolean.FALSE,});

		resultStyles[0].addStyleItem(createStyleItem(I18N.getName("RawElement.PaddingLeft"), 40));
		resultStyles[0].addStyleItem(createStyleItem(I18N.getName("RawElement.PaddingRight"), 40));

		resultStyles[1] = createStyle(
				name + ".text",
				TEXT_ELEMENT_NAMES, // names
				new Object[] { // values
						fontFamily,
						Integer.valueOf(fontsize),
						Boolean.FALSE,
						Boolean.FALSE,
						StandardColor.STD_BLACK.toString(),
						Boolean.FALSE,});

		resultStyles[1].addStyleItem(createStyleItem(I18N.getName("RawElement.PaddingLeft"), 40));
		resultStyles[1].addStyleItem(createStyleItem(I18N.getName("RawElement.PaddingRight"), 40));

		report.addStyle(resultStyles[0]);
		report.addStyle(resultStyles[1]);
		return resultStyles;
	}

	/**
	 * Ensures the requested orientation, adds a date field and a page number field to the page
	 * footer, sizes the page header and footer, and returns the page box values indexed by the
	 * WIDTH to WIDTH_LAYOUT constants.
	 */
	private static int[] setupPage(
			RawReport report,
			Section section,
			boolean portrait,
			Style[] pageStyles,
			Point position)
	{

		int[] result = new int[7];

		PageSetup pageSetup = report.getPageSetup(0);
		// Margins are copied before any change, and the orientation swap below does not alter
		// them.
		result[TOP] = pageSetup.getTop();
		result[LEFT] = pageSetup.getLeft();
		result[BOTTOM] = pageSetup.getBottom();
		result[RIGHT] = pageSetup.getRight();
		String orientation = pageSetup.getOrientation();

		int width = pageSetup.getWidth();
		int height = pageSetup.getHeight();

		// set page setup
		if (portrait)
		{
			pageSetup.setOrientation("Portrait");

			// Width and height are swapped only when the stored orientation differs from the
			// requested one, so a 12000 by 16000 page marked Landscape becomes 16000 by 12000 when
			// Portrait is asked for.
			if (orientation.equals("Landscape"))
			{
				pageSetup.setWidth(height);
				pageSetup.setHeight(width);
			}
		}
		else
		{
			pageSetup.setOrientation("Landscape");

			if (orientation.equals("Portrait"))
			{
				pageSetup.setWidth(height);
				pageSetup.setHeight(width);
			}
		}

		result[WIDTH] = pageSetup.getWidth();
		result[HEIGHT] = pageSetup.getHeight();
		// With width 12000 and margins of 1000 each, the layout width is 10000.
		result[WIDTH_LAYOUT] = result[WIDTH] - result[LEFT] - result[RIGHT];
		FontMetrics metrics = ReportFactory.getFontMetric(pageStyles[1]);

		Field dateField = createField("Date", "Script", pageStyles[1]);
		// A Script field whose text is a Java expression for the current date, shown in the Full
		// date/time format.
		dateField.getControlSource().setText("new java.util.Date()");
		Format fm = new Format();
		fm.setType("Date/Time");
		fm.setDateFormat("Full");
		dateField.setFormat(fm);

		// set size and position of date
		int width1 = metrics.stringWidth("   new java.util.Date()         ") * 20 + 120;
		int height1 = metrics.getHeight() * 20;
		dateField.setTop(position.y);
		dateField.setLeft(position.x);
		dateField.setHeight(height1);
		dateField.setWidth(width1);

		// create page number fields
		Field numberField = createField("Page", "Script", pageStyles[1]);
		numberField.getControlSource().setText("\"${#} of ${##}\"");
		numberField.setTextAlign("Right");

		// set size and position of page number
		int width2 = metrics.stringWidth(" ${#} of ${##} ") * 2 * 20;
		numberField.setTop(position.y);
		// Right-aligns the page number inside the layout width, inset by position.x from the right
		// edge.
		numberField.setLeft(result[WIDTH_LAYOUT] - width2 - position.x);
		numberField.setHeight(height1);
		numberField.setWidth(width2);

		// set page footer
		section.setShowPageFooter(true);
		section.setShowPageHeader(true);
		PageFooter pageFooter = section.getPageFooter();

		if (pageFooter == null)
		{
			section.setPageFooter(pageFooter = new PageFooter());
		}

		// The footer and header are tall enough for one text line plus position.y above and below
		// it.
		pageFooter.setHeight(height1 + position.y * 2);
		pageFooter.addRawElement(dateField);
		pageFooter.addRawElement(numberField);

		// Page header setup
		PageHeader pageHeader = section.getPageHeader();

		if (pageHeader == null)
		{
			section.setPageHeader(pageHeader = new PageHeader());
		}

		// The page header only gets a height here; the layouts add column headings to it later.
		pageHeader.setHeight(height1 + position.y * 2);
		return result;
	}

	/**
	 * Each pair row holds a FieldValue and a sort order; rows with no FieldValue are skipped, and
	 * each kept group is added to the section with its header and footer hidden. Callers ignore
	 * the returned array.
	 */
	private static Group[] createSortGroups(Section section, ColumnarSetFieldSortingPage setSortOrderPage)
	{

		Object[][] pairValues = setSortOrderPage.getValues();
		ArrayList groupList = new ArrayList();

		for (int i = 0; i < pairValues.length; ++i)
		{
			// get the FieldValue
			if (pairValues[i][0] != null)
			{
				FieldValue fv = (FieldValue) pairValues[i][0];
				// The sort order is taken from the pair's second element as text.
				String sortOrder = pairValues[i][1].toString();
				Group g = fv.m_Group;
				g.setSortOrder(sortOrder);
				g.setGroupFooterVisible(false);
				g.setGroupHeaderVisible(false);
				groupList.add(g);
				section.addGroup(g);
			}
		}

		return (Group[]) groupList.toArray(new Group[groupList.size()]);
	}

	/**
	 * Adds the group of each FieldValue to the section in list order, giving it a keep-together
	 * header numbered by its position only when its header is flagged visible, and a zero-height
	 * keep-together footer only when its footer is.
	 */
	private static Group[] createGroups(Section section, List<FieldValue> list)
	{
		Group[] result = new Group[list.size()];

		for (int i = 0; i < result.length; ++i)
		{
			result[i] = list.get(i).m_Group;

			if (result[i].isGroupHeaderVisible())
			{
				GroupHeader gh = new GroupHeader();
				gh.setHeaderNo(i);
				gh.setKeepTogether(true);
				result[i].setGroupHeader(gh);
			}

			if (result[i].isGroupFooterVisible())
			{
				GroupFooter groupFooter = new GroupFooter();
				groupFooter.setKeepTogether(true);
				groupFooter.setHeight(0);
				result[i].setGroupFooter(groupFooter);
			}

			section.addGroup(result[i]);
		}

		return result;
	}

	/**
	 * Returns one unstyled field per chosen column, in the same order, with the given
	 * control-source type; numeric columns are right-aligned.
	 */
	static Field[] createFields(String[] fieldSelected, String type, DataSchema dataSchema)
	{
		Field[] Fields = new Field[fieldSelected.length];

		for (int i = 0; i < fieldSelected.length; ++i)
		{
			int columnIndex = dataSchema.getColumnIndex(fieldSelected[i]);
			DataType dataType = dataSchema.getColumnType(columnIndex);
			Fields[i] = createField(fieldSelected[i], type, null);

			if (dataType.isNumeric())
			{
				Fields[i].setTextAlign("Right");
			}
		}

		return Fields;
	}

	/**
	 * Builds a mailing-label report: page setup from the chosen label size, section and page bands
	 * hidden, and each chosen field written as a label and value pair, one row per field, inside a
	 * fixed-size detail of one label's height.
	 */
	public static void createLabels(ReportWizard wizard)
	{

		wizard.setDefaultValues("standard.rml");

		Section section = wizard.getReport().getSection(0);
		section.setShowSectionHeader(false);
		section.setShowSectionFooter(false);
		SectionHeader sectionHeader = section.getSectionHeader();

		if (sectionHeader != null)
		{
			sectionHeader.removeAllRawElements();
		}

		PageHeader pageHeader = section.getPageHeader();

		if (pageHeader != null)
		{
			pageHeader.setVisible(false);
		}

		PageFooter pageFooter = section.getPageFooter();

		if (pageFooter != null)
		{
			pageFooter.setVisible(false);
		}

		// set label page setup
		MailingLabelSizePage labelSizePage = (MailingLabelSizePage) wizard.getPage("MailingLabelSizePage");
		Label label = labelSizePage.getLabel();
		// The page setup is added to the report and the section refers to it by name, so both
		// steps are needed.
		PageSetup pageSetup = MailingLabelSizePage.buildPageSetup(label, true);
		wizard.getReport().addPageSetup(pageSetup);
		section.setPageSetup(pageSetup.getName());

		int width = label.m_Width;
		int height = label.m_Height;
		int horizontalOffset = label.m_OffsetLeft;
		int verticalOffset = label.m_OffsetTop;

		// set layout of detail
		Detail detail = section.getDetail();
		detail.setKeepTogether(true);
		detail.setGrowable(false);
		detail.setShrinkable(false);
		detail.removeAllRawElements();
		detail.setHeight(height);

		StandardReportPage reportSelectPage = (StandardReportPage) wizard.getPage("Mailing Label Select Field");
		String[] fields = reportSelectPage.getChosenFields();
		// For a 4000-wide label with offset 200: usable 3600, label column 1200 and value column
		// 2400; fields are then 1160 and 2380 wide after the gaps of 40 and 20.
		int labelWidth = width - horizontalOffset * 2;
		int fieldWidth1 = labelWidth / 3;
		int fieldWidth2 = fieldWidth1 * 2;
		// Rows are 320 high, one 16-point line at 20 units per point, and nothing checks that the
		// rows fit inside the label height.
		int fieldHeight = 16 * 20;
		int labelFieldTop = verticalOffset;

		// label text style
		Style labelTextStyle = createTextElementStyle(
				"Detail.Label",
				null,
				DEFAULT_TEXT_FONTSIZE,
				Boolean.TRUE,
				Boolean.FALSE,
				null,
				null);

		Style textStyle = createTextElementStyle(
				"Detail.Text",
				null,
				DEFAULT_TEXT_FONTSIZE,
				Boolean.FALSE,
				Boolean.FALSE,
				null,
				null);

		wizard.getReport().addStyle(labelTextStyle);
		wizard.getReport().addStyle(textStyle);

		for (int i = 0; i < fields.length; ++i)
		{
			// Fields
			detail.addRawElement(createField(fields[i], "Literal", labelTextStyle, horizontalOffset, labelFieldTop, fieldWidth1 - 40, fieldHeight));
			detail.addRawElement(createField(fields[i], "Field", textStyle, horizontalOffset + fieldWidth1, labelFieldTop, fieldWidth2 - 20, fieldHeight));
			labelFieldTop += fieldHeight;
		}

	}

	/**
	 * Turns a style's font name, size, bold and italic into a Font.decode string such as
	 * "Serif-BOLD-12", or "Serif-12" when neither flag is set, and returns the metrics of that
	 * font on the stored component.
	 */
	public static FontMetrics getFontMetric(Style fontInfo)
	{
		String fontName = fontInfo.getProperty(TEXT_ELEMENT_NAMES[0]).getValue().toString();
		int fontSize = ((Integer) fontInfo.getProperty(TEXT_ELEMENT_NAMES[1]).getValue()).intValue();
		boolean bold = ((Boolean) fontInfo.getProperty(TEXT_ELEMENT_NAMES[2]).getValue()).booleanValue();
		boolean italic = ((Boolean) fontInfo.getProperty(TEXT_ELEMENT_NAMES[3]).getValue()).booleanValue();
		String fontDef = "-";

		if (bold)
		{
			fontDef += "BOLD";
		}

		if (italic)
		{
			fontDef += "ITALIC";
		}

		// A length above 1 means a style word was added, so a closing dash is needed before the
		// size; "-BOLDITALIC-" gives "Serif-BOLDITALIC-12".
		if (fontDef.length() > 1)
		{
			fontDef += "-";
		}

		// Dividing by 20 turns the stored size back into points for AWT, so 240 becomes 12.
		fontName = fontName + fontDef + Integer.toString(fontSize / 20);
		Font font = Font.decode(fontName);
		return m_Component.getFontMetrics(font);
	}

	/**
	 * Its second argument becomes the field's source name and its third the control-source type;
	 * the field is then renamed to the first argument.
	 */
	static Field createField(String name, String literal, String strval, Style style)
	{
		Field field = createField(literal, strval, style);
		field.setName(name);
		return field;
	}

	/**
	 * Name, control-source text and bound field all take the same string, and the style is applied
	 * only when non-null.
	 */
	static Field createField(String strval, String type, Style style)
	{
		Field field = new Field();
		field.setName(strval);

		if (style != null)
		{
			field.setStyle(style);
		}

		ControlSource controlSource = new ControlSource(strval);
		controlSource.setType(type);
		controlSource.setField(strval);
		field.setControlSource(controlSource);
		return field;
	}

	/**
	 * Same as the three-argument form, then sets left, top, width and height in model units.
	 */
	static Field createField(String name, String type, Style style, int left, int top, int wd, int ht)
	{
		Field field = createField(name, type, style);
		field.setLeft(left);
		field.setTop(top);
		field.setWidth(wd);
		field.setHeight(ht);
		return field;
	}

	public static Style createTextElementStyle(
			String name,
			String fontName,
			Integer fontSize,
			Boolean bold,
			Boolean italic,
			String color,
			Boolean underline)
	{
		// Values follow the order of TEXT_ELEMENT_NAMES; null entries are skipped by createStyle,
		// so only the given properties become style items.
		Object[] values = new Object[] { fontName, fontSize, bold, italic, color, underline,};
		return createStyle(name, TEXT_ELEMENT_NAMES, values);
	}

	/**
	 * values must have at least as many slots as names; a null value adds no item.
	 */
	static Style createStyle(String name, Name[] names, Object[] values)
	{
		Style fontStyle = new Style();
		fontStyle.setName(name);

		for (int i = 0; i < names.length; ++i)
		{
			if (values[i] != null)
			{
				fontStyle.addStyleItem(createStyleItem(names[i], values[i]));
			}
		}

		return fontStyle;
	}

	/**
	 * Converts the value to text through the property type registered for the name in the master
	 * list, which holds only during createReport.
	 */
	static StyleItem createStyleItem(Name name, Object value)
	{

		PropertyType propertyType = m_MasterPropertyList.getPropertyType(name);
		StyleItem styleItem = new StyleItem();
		styleItem.setName(name.getName());
		styleItem.setValue(propertyType.toString(value));
		return styleItem;
	}

	/**
	 * Matches the exact class, not subclasses, and returns the first match in holder order or null
	 * when none is found.
	 */
	static RawModelElement getElement(RawElementHolder reh, Class<?> refClass)
	{
		for (Iterator it = reh.getRawElementIterator(); it.hasNext();)
		{
			Object obj = it.next();

			if (obj.getClass().equals(refClass))
			{
				return (RawModelElement) obj;
			}
		}

		return null;
	}

	public static void createBlankReport(ReportWizard wizard)
	{
		// Loads the blank template and adds nothing to it.
		wizard.setDefaultValues("blank.rml");
	}
}
