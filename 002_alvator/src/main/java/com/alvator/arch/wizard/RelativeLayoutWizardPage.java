/*
 * Base wizard page that lays out its widgets with an ArchLayout, addressing each widget by a
 * string id. Subclasses call the add helpers to create a field, usually with a label whose id is
 * the field id plus "-label". The helpers pin that label to the left edge, center it vertically on
 * its field, and pin the field to the right edge. The remaining protected methods forward straight
 * to m_Layout, so subclasses can position widgets relative to one another by id. The layout only
 * exists after setWizard, so every helper must run after it.
 */
package com.alvator.arch.wizard;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.ui.ViewablePasswordField;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public abstract class RelativeLayoutWizardPage extends WizardPage {

	/**
	 * Created in setWizard and installed on m_Component, and null until then, so every helper that
	 * positions a widget depends on setWizard having run.
	 */
	protected ArchLayout m_Layout;

	public RelativeLayoutWizardPage(final String name, final String title) {
		super(name, title);
	}

	@Override
	public void setWizard(final IWizard wizard) {
		super.setWizard(wizard);

		// Each call builds a fresh layout, so constraints registered on a layout from an earlier
		// setWizard call do not carry over.
		m_Layout = new ArchLayout();

		m_Component.setLayout(m_Layout);
		m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	}

	/**
	 * Adds a caller-supplied label under the id name + "-label" and ties it to the field id name,
	 * which the caller adds separately; addField, addPassword, addCombo and addCheckBox do so
	 * right after. For name "port" the label id is "port-label" and it is vertically centered on
	 * "port".
	 */
	protected JLabel addLabel(final String name, final JLabel label) {

		m_Component.add(name + "-label", label);

		stickLeft(name + "-label");
		vCenter(name + "-label", name);

		return label;
	}

	/**
	 * Variant for a label that already carries its id as its component name. That name must end in
	 * "-label", which is checked only when assertions are enabled, and the field id is whatever
	 * precedes the suffix.
	 */
	protected JLabel addLabel(final JLabel label) {

		final String name = label.getName();

		assert name.endsWith("-label");

		// strip the "-label" suffix to get the field id
		final String id = name.substring(0, name.length() - 6);

		m_Component.add(label);

		stickLeft(name);
		vCenter(name, id);

		return label;
	}

	/**
	 * The label goes through addLabel(name, label), while the field gets the bare name and is
	 * pinned to the right.
	 */
	protected JTextField addField(final String name, final JLabel label) {

		addLabel(name, label);

		final JTextField field = SwingFactory.newTextField(name);

		m_Component.add(field);

		stickRight(name);

		return field;
	}

	protected JTextField addFieldForLabel(final JLabel label) {

		final String name = label.getName();

		assert name.endsWith("-label");

		addLabel(label);

		// Same suffix strip as addLabel: "user-label" has 10 characters, and dropping the last 6
		// leaves "user", the id the new field is created and positioned under.
		final String id = name.substring(0, name.length() - 6);

		final JTextField field = SwingFactory.newTextField(id);

		m_Component.add(field);

		stickRight(id);

		return field;
	}

	/**
	 * Both widgets come from SwingFactory, so the label id is always id + "-label" and the field
	 * id is id; unlike addField(name, label), the caller supplies no label.
	 */
	protected JTextField addLabelledField(final String id) {

		final JLabel label = SwingFactory.newLabel(id + "-label");
		final JTextField field = SwingFactory.newTextField(id);

		m_Component.add(label);
		m_Component.add(field);

		stickLeft(id + "-label");
		vCenter(id + "-label", id);

		stickRight(id);

		return field;
	}

	/**
	 * Same arrangement as addLabelledField, with a text area of the given row count in place of
	 * the single-line field.
	 */
	protected JTextArea addLabelledFieldArea(final String id, final int rows) {

		final JLabel label = SwingFactory.newLabel(id + "-label");
		final JTextArea field = SwingFactory.newTextArea(id, rows);

		m_Component.add(label);
		m_Component.add(field);

		stickLeft(id + "-label");
		vCenter(id + "-label", id);

		stickRight(id);

		return field;
	}

	/**
	 * Builds a row of label, text field and a button made by newDotsButton under id + "-dots",
	 * with the listener attached to that button. The button sits at the right edge, centered on
	 * the field. Instead of being pinned right, the field is placed with putLeft against the
	 * button, and setHeight gives the button the field's height.
	 */
	protected JTextField addLabelledFieldWithDots(final String id, final ActionListener listener) {

		final JLabel label = SwingFactory.newLabel(id + "-label");
		final JTextField field = SwingFactory.newTextField(id);
		final JButton button = SwingFactory.newDotsButton(id + "-dots", listener);

		m_Component.add(label);
		m_Component.add(field);
		m_Component.add(button);

		stickLeft (id + "-label");
		vCenter (id + "-label", id);

		vCenter (id + "-dots", id);
		stickRight(id + "-dots");

		putLeft (id, id + "-dots");
		setHeight (id + "-dots", id);

		return field;
	}

	protected JTextField addField(final String name) {

		final JTextField field = SwingFactory.newTextField(name);

		m_Component.add(field);
		stickRight(name);

		return field;
	}

	/**
	 * Unlike the text-field helpers, this creates the password field directly and never gives it a
	 * component name; it is registered only through the add constraint name.
	 */
	protected JPasswordField addPasswordField(final String name) {

		final JPasswordField field = new JPasswordField();

		m_Component.add(name, field);
		stickRight(name);

		return field;
	}

	/**
	 * The label goes through addLabel(name, label), then an unnamed password field is added under
	 * the constraint name.
	 */
	protected JPasswordField addPassword(final String name, final JLabel label) {

		addLabel(name, label);

		final JPasswordField field = new JPasswordField();

		m_Component.add(name, field);
		stickRight(name);

		return field;
	}

	/**
	 * The field is not built by SwingFactory, so its component name is set to id by hand to match
	 * the id the label is centered on.
	 */
	protected ViewablePasswordField addLabelledViewablePasswordField(final String id) {
		final JLabel label = SwingFactory.newLabel(id + "-label");
		final ViewablePasswordField field = new ViewablePasswordField();

		field.setName(id);

		m_Component.add(label);
		m_Component.add(field);

		stickLeft(id + "-label");
		vCenter(id + "-label", id);

		stickRight(id);

		return field;
	}

	protected JPasswordField addLabelledPassword(final String id) {
		final JLabel label = SwingFactory.newLabel(id + "-label");
		final JPasswordField field = new JPasswordField();

		field.setName(id);

		m_Component.add(label);
		m_Component.add(field);

		stickLeft(id + "-label");
		vCenter(id + "-label", id);

		stickRight(id);

		return field;
	}

	/**
	 * Raw JComboBox, hence the suppressed unchecked warning; the combo starts empty and is added
	 * under the constraint name.
	 */
	@SuppressWarnings("unchecked")
	protected JComboBox addCombo(final String name, final JLabel label) {

		addLabel(name, label);

		final JComboBox field = new JComboBox();

		m_Component.add(name, field);
		stickRight(name);

		return field;
	}

	@SuppressWarnings("unchecked")
	protected JComboBox addCombo(final String name) {

		final JComboBox field = new JComboBox();

		m_Component.add(name, field);
		stickRight(name);

		return field;
	}

	/**
	 * The combo is filled from items at construction, in array order.
	 */
	@SuppressWarnings("unchecked")
	protected JComboBox addCombo(final String name, final JLabel label, final Object[] items) {

		addLabel(name, label);

		final JComboBox field = new JComboBox(items);

		m_Component.add(name, field);
		stickRight(name);

		return field;
	}

	protected JCheckBox addCheckBox(final String name, final JLabel label) {

		addLabel(name, label);

		final JCheckBox field = new JCheckBox();

		m_Component.add(name, field);
		stickRight(name);

		return field;
	}

	/**
	 * Adds a button showing text under the constraint name but gives it no position, so the caller
	 * must place it with the helpers below.
	 */
	protected JButton addButton(final String name, final String text) {
		final JButton button = new JButton(text);

		m_Component.add(name, button);
		return button;
	}

	/**
	 * The button is built by SwingFactory from name, gets the listener, and is added without a
	 * constraint and left unpositioned.
	 */
	protected JButton addButton(final String name, final ActionListener listener) {

		final JButton button = SwingFactory.newButton(name);

		button.addActionListener(listener);

		m_Component.add(button);

		return button;
	}

	/**
	 * From here on the helpers forward unchanged to m_Layout, and the offset overloads pass the
	 * extra spacing through as given.
	 */
	protected void putBelow(final String name, final String base) {
		m_Layout.putBelow(name, base);
	}

	protected void putBelow(final String name, final String base, final int offset) {
		m_Layout.putBelow(name, base, offset);
	}

	protected void putAbove(final String name, final String base) {
		m_Layout.putAbove(name, base);
	}

	protected void putAbove(final String name, final String base, final int offset) {
		m_Layout.putAbove(name, base, offset);
	}

	protected void alignBelow (final String name, final String base) {
		m_Layout.alignBelow (name, base);
	}

	protected void alignBelow (final String name, final String base, final int offset) {
		m_Layout.alignBelow (name, base, offset);
	}

	protected void putRight(final String name, final String base) {
		m_Layout.putRight(name, base);
	}

	protected void putRight(final String name, final String base, final int offset) {
		m_Layout.putRight(name, base, offset);
	}

	protected void putLeft(final String name, final String base) {
		m_Layout.putLeft(name, base);
	}

	protected void putLeft(final String name, final String base, final int offset) {
		m_Layout.putLeft(name, base, offset);
	}

	protected void stickLeft (final String name) {
		m_Layout.stickLeft (name);
	}

	protected void stickLeft(final String name, final int offset) {
		m_Layout.stickLeft (name, offset);
	}

	protected void stickRight (final String name) {
		m_Layout.stickRight (name);
	}

	protected void stickTop (final String name) {
		m_Layout.stickTop (name);
	}

	protected void stickBottom (final String name) {
		m_Layout.stickBottom (name);
	}

	protected void hCenter (final String name) {
		m_Layout.hCenter (name);
	}

	protected void hCenter (final String name, final String middle) {
		m_Layout.hCenter (name, middle);
	}

	protected void vCenter (final String name) {
		m_Layout.vCenter (name);
	}

	protected void setWidth (final String name, final String base) {
		m_Layout.setWidth (name, base);
	}

	protected void setHeight (final String name, final String base) {
		m_Layout.setHeight (name, base);
	}

	protected void vCenter (final String name, final String middle) {
		m_Layout.vCenter (name, middle);
	}
}
