/*
 * Builds the tab page for global ERD settings: a unit choice and two colour swatches for
 * construction lines and ruler lines. The constructor lays out the components, then loads the
 * saved user values and applies them straight away to UnitField and StandardColor. The dots
 * buttons keep the colour being edited in their background until performFinish. performFinish
 * saves the selected index and the colour names to the user store and registers the colours again.
 */
package com.alvator.erd;

import com.alvator.arch.IUser;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;

import nucleus.Elixir;

@SuppressWarnings("serial")
public class ERDGlobalProperties
	extends TabComponent
	implements ITabComponent
{
// Public Constants

	public static final String
		CONSTRUCTION_LINE_COLOR		= "ERD-Construction-Line",
		RULER_LINE_COLOR			= "ERD-Ruler-Line",
		USER_PREFERRED_UNITS		= "PreferredUnits",
		USER_CONSTRUCTION_LINES		= "ConstructionLines",
		USER_RULER_LINES			= "RulerLines";

// Private Variables

	private IUser
		m_User					= Elixir.get(IUser.class);
	/**
	 * Holds the named placement rules set in the constructor; the names used there are the ones
	 * given to SwingFactory for each label and field.
	 */
	private ArchLayout
		m_Layout				= new ArchLayout();
	private JComboBox
		m_Units;
	private JButton
		m_ConstructionColor,
		m_RulerLinesColor;

// Constructor

	public ERDGlobalProperties() {
		setLayout(m_Layout);
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		add(SwingFactory.newLabel("unit-label"));
		// The combo lists UnitField.MEASURES in order, so the stored preference is a position in
		// that list; for example, 0 selects its first entry.
		add(m_Units = SwingFactory.newComboBox("unit",UnitField.MEASURES));

		add(SwingFactory.newLabel("cons-label"));
		// The string given to CodeBlock is the name of the public method constructionColor below,
		// so the two must be renamed together.
		add(m_ConstructionColor = SwingFactory.newDotsButton("cons",new CodeBlock(this,"constructionColor")));

		add(SwingFactory.newLabel("rul-label"));
		add(m_RulerLinesColor = SwingFactory.newDotsButton("rul",new CodeBlock(this,"rulerLinesColor")));

		m_Layout.stickTop("unit");
		m_Layout.stickLeft("unit-label");
		m_Layout.vCenter("unit-label","unit");
		// Puts the unit field 10 to the right of all three labels; the two buttons are aligned
		// below it, so every field shares one left edge.
		m_Layout.putRight("unit","unit-label,cons-label,rul-label",10);

		m_Layout.stickLeft("cons-label");
		m_Layout.vCenter("cons-label","cons");
		m_Layout.alignBelow("cons","unit");

		m_Layout.stickLeft("rul-label");
		m_Layout.vCenter("rul-label","rul");
		m_Layout.alignBelow("rul","cons");

		// A user with no saved value gets index 0, and that index goes both to UnitField and to
		// the combo, so the two stay in step.
		int units = m_User.getInt(USER_PREFERRED_UNITS,0);
		UnitField.setPreferredUnits(units);
		m_Units.setSelectedIndex(units);

		// Unset colours fall back to the name "Gray"; each colour is registered at once, so
		// drawing code can look it up before the tab is ever finished.
		Color c = StandardColor.lookup(m_User.getString(USER_CONSTRUCTION_LINES,"Gray"));
		m_ConstructionColor.setBackground(c);
		StandardColor.registerUserColor(CONSTRUCTION_LINE_COLOR,c);
		c = StandardColor.lookup(m_User.getString(USER_RULER_LINES,"Gray"));
		m_RulerLinesColor.setBackground(c);
		StandardColor.registerUserColor(RULER_LINE_COLOR,c);

		// Runs after every component has been added, so the "ERDGlobalProperties."-prefixed
		// entries of the ERD map can reach all of them.
		I18N.ERD_MAP.injectComponents("ERDGlobalProperties.",this);
	}

// Interface Implementations

// ITabComponent Interface

	public String getName() {
		return I18N.ERD.getString("ERDGlobalProperties.name");
	}

// ITabComponent Interface

	public String getMessage() {
		return I18N.ERD.getString("ERDGlobalProperties.message");
	}

// ITabComponent Interface

	public void performFinish() {
		// Reads back what the user picked; colours come from the button backgrounds that
		// constructionColor and rulerLinesColor may have changed.
		int units = m_Units.getSelectedIndex();
		m_User.setInt(USER_PREFERRED_UNITS,units);
		UnitField.setPreferredUnits(units);
		Color c = m_ConstructionColor.getBackground();
		StandardColor.registerUserColor(CONSTRUCTION_LINE_COLOR,c);
		m_User.setString(USER_CONSTRUCTION_LINES,StandardColor.getColorName(c));
		c = m_RulerLinesColor.getBackground();
		StandardColor.registerUserColor(RULER_LINE_COLOR,c);
		m_User.setString(USER_RULER_LINES,StandardColor.getColorName(c));
	}

// Other Public Methods

	public void constructionColor() {
		// showDialog returns null when the dialog is cancelled, so the check below keeps the old
		// colour in that case.
		Color c = JColorChooser.showDialog(
			this,I18N.ERD.getString("GlobalProperties.ConstructionLines"),m_ConstructionColor.getBackground());
		if (c != null)
			m_ConstructionColor.setBackground(c);
	}

	public void rulerLinesColor() {
		Color c = JColorChooser.showDialog(
			this,I18N.ERD.getString("GlobalProperties.RulerLines"),m_RulerLinesColor.getBackground());
		if (c != null)
			m_RulerLinesColor.setBackground(c);
	}
}
