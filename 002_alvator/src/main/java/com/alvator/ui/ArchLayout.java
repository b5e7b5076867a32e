/*
 * Extends RelativeLayout with helpers that turn placements such as below, right of, centred on or
 * stuck to an edge into one or two attribute constraints on named components. The name
 * "_container" stands for the parent container's own edges. The add* helpers put components into a
 * panel and then constrain them. In a typical row a label is stuck to the left at m_LeftIndent and
 * centred vertically on its field, while the field or combo is stuck to the right. Constraints
 * refer to components by name, so each component must be added under, or carry, the same name the
 * constraints use.
 */
package com.alvator.ui;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.brunchboy.util.swing.relativelayout.RelativeLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.v2.swing.icons.Icon;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ArchLayout extends RelativeLayout {

    /**
     * These constraints anchor to the container's edges with no offset and are shared by the
     * one-argument stick methods.
     */
    public static final AttributeConstraint STICK_TOP = new AttributeConstraint("_container", AttributeType.TOP);
    public static final AttributeConstraint STICK_LEFT = new AttributeConstraint("_container", AttributeType.LEFT);
    public static final AttributeConstraint STICK_BOTTOM = new AttributeConstraint("_container", AttributeType.BOTTOM);
    public static final AttributeConstraint STICK_RIGHT = new AttributeConstraint("_container", AttributeType.RIGHT);

    /**
     * The component's top follows the other's bottom, so it sits directly beneath with no gap.
     */
    public void putBelow(String component, String other) {
        addConstraint(component, AttributeType.TOP, new AttributeConstraint(other, AttributeType.BOTTOM));
    }

    /**
     * The offset adds a gap. If the other's bottom is at 50 and pixelsBelow is 8, the top goes to
     * 58.
     */
    public void putBelow(String component, String other, int pixelsBelow) {
        addConstraint(component, AttributeType.TOP, new AttributeConstraint(other, AttributeType.BOTTOM, pixelsBelow));
    }

    public void putAbove(String component, String other) {
        addConstraint(component, AttributeType.BOTTOM, new AttributeConstraint(other, AttributeType.TOP));
    }

    /**
     * The offset is negated so that a positive value raises the component. If the other's top is
     * at 100 and pixelsAbove is 8, the bottom goes to 92.
     */
    public void putAbove(String component, String other, int pixelsAbove) {
        addConstraint(component, AttributeType.BOTTOM, new AttributeConstraint(other, AttributeType.TOP, -pixelsAbove));
    }

    /**
     * Also matching the left edges turns this into a column that starts at the other's left.
     */
    public void alignBelow(String component, String other) {
        addConstraint(component, AttributeType.TOP, new AttributeConstraint(other, AttributeType.BOTTOM));
        addConstraint(component, AttributeType.LEFT, new AttributeConstraint(other, AttributeType.LEFT));
    }

    public void alignBelow(String component, String other, int pixelsBelow) {
        addConstraint(component, AttributeType.TOP, new AttributeConstraint(other, AttributeType.BOTTOM, pixelsBelow));
        addConstraint(component, AttributeType.LEFT, new AttributeConstraint(other, AttributeType.LEFT));
    }

    /**
     * Negates the offset as putAbove does and also matches the left edges.
     */
    public void alignAbove(String component, String other, int pixelsAbove) {
        addConstraint(component, AttributeType.BOTTOM, new AttributeConstraint(other, AttributeType.TOP, -pixelsAbove));
        addConstraint(component, AttributeType.LEFT, new AttributeConstraint(other, AttributeType.LEFT));

    }

    /**
     * Each align method makes one edge equal to the same edge of the other component, with no
     * offset.
     */
    public void alignLeft(String component, String other) {
        addConstraint(component, AttributeType.LEFT, new AttributeConstraint(other, AttributeType.LEFT));
    }

    public void alignRight(String component, String other) {
        addConstraint(component, AttributeType.RIGHT, new AttributeConstraint(other, AttributeType.RIGHT));
    }

    public void alignTop(String component, String other) {
        addConstraint(component, AttributeType.TOP, new AttributeConstraint(other, AttributeType.TOP));
    }

    public void alignBottom(String component, String other) {
        addConstraint(component, AttributeType.BOTTOM, new AttributeConstraint(other, AttributeType.BOTTOM));
    }

    /**
     * Picks the vertical alignment first, middles or tops, then sets the left edge against the
     * other's right edge. Together these fix an anchor on both axes.
     */
    public void putRight(String component, String other, boolean alignMiddles) {
        if (alignMiddles) {
            vCenter(component, other);
        } else {
            alignTop(component, other);
        }
        putRight(component, other);
    }

    public void putRight(String component, String other, boolean alignMiddles, int pixelsRight) {
        if (alignMiddles) {
            vCenter(component, other);
        } else {
            alignTop(component, other);
        }
        putRight(component, other, pixelsRight);
    }

    public void putRight(String component, String other) {
        addConstraint(component, AttributeType.LEFT, new AttributeConstraint(other, AttributeType.RIGHT));
    }

    public void putRight(String component, String other, int pixelsRight) {
        addConstraint(component, AttributeType.LEFT, new AttributeConstraint(other, AttributeType.RIGHT, pixelsRight));
    }

    public void putLeft(String component, String other) {
        addConstraint(component, AttributeType.RIGHT, new AttributeConstraint(other, AttributeType.LEFT));
    }

    /**
     * The offset is passed as given. If the other's left is at 200 and pixelsLeft is 5, the right
     * edge goes to 205.
     */
    public void putLeft(String component, String other, int pixelsLeft) {
        addConstraint(component, AttributeType.RIGHT, new AttributeConstraint(other, AttributeType.LEFT, pixelsLeft));
    }

    public void stickLeft(String component) {
        addConstraint(component, AttributeType.LEFT, STICK_LEFT);
    }

    /**
     * The offset is measured from the container's left, so a value of 12 puts the left edge at 12.
     */
    public void stickLeft(String component, int pixelsRight) {
        addConstraint(component, AttributeType.LEFT, new AttributeConstraint("_container", AttributeType.LEFT, pixelsRight));
    }

    public void stickRight(String component) {
        addConstraint(component, AttributeType.RIGHT, STICK_RIGHT);
    }

    /**
     * The offset is negated. With a container right edge at 400 and pixelsLeft 10, the right edge
     * goes to 390.
     */
    public void stickRight(String component, int pixelsLeft) {
        addConstraint(component, AttributeType.RIGHT, new AttributeConstraint("_container", AttributeType.RIGHT, -pixelsLeft));
    }

    public void stickTop(String component) {
        addConstraint(component, AttributeType.TOP, STICK_TOP);
    }

    public void stickTop(String component, int pixelsDown) {
        addConstraint(component, AttributeType.TOP, new AttributeConstraint("_container", AttributeType.TOP, pixelsDown));
    }

    public void stickBottom(String component) {
        addConstraint(component, AttributeType.BOTTOM, STICK_BOTTOM);
    }

    /**
     * The offset is negated. With a container bottom at 300 and pixelsUp 6, the bottom goes to
     * 294.
     */
    public void stickBottom(String component, int pixelsUp) {
        addConstraint(component, AttributeType.BOTTOM, new AttributeConstraint("_container", AttributeType.BOTTOM, -pixelsUp));
    }

    /**
     * The one-argument form centres on the container, and the two-argument form centres on another
     * component.
     */
    public void hCenter(String component) {
        addConstraint(component, AttributeType.HORIZONTAL_CENTER, new AttributeConstraint("_container", AttributeType.HORIZONTAL_CENTER));
    }

    public void hCenter(String component, String other) {
        addConstraint(component, AttributeType.HORIZONTAL_CENTER, new AttributeConstraint(other, AttributeType.HORIZONTAL_CENTER));
    }

    public void vCenter(String component) {
        addConstraint(component, AttributeType.VERTICAL_CENTER, new AttributeConstraint("_container", AttributeType.VERTICAL_CENTER));
    }

    public void vCenter(String component, String other) {
        addConstraint(component, AttributeType.VERTICAL_CENTER, new AttributeConstraint(other, AttributeType.VERTICAL_CENTER));
    }

    /**
     * Copies the other component's width; setHeight does the same for height.
     */
    public void setWidth(String component, String other) {
        addConstraint(component, AttributeType.WIDTH, new AttributeConstraint(other, AttributeType.WIDTH));
    }

    public void setHeight(String component, String other) {
        addConstraint(component, AttributeType.HEIGHT, new AttributeConstraint(other, AttributeType.HEIGHT));
    }

    /**
     * The value is read only when labels are added, so it must be set before adding them. Labels
     * added earlier keep their old indent.
     */
    public void setLeftIndent(int pixels) {
        m_LeftIndent = pixels;
    }

    /**
     * The name must end with "-label", and the stripped prefix names the component to centre on,
     * so "host-label" centres on "host". Otherwise it throws before adding anything. The label is
     * created with a name but no text.
     */
    public void addLabel(JComponent target, String labelName) {
        if (!labelName.endsWith("-label")) {
            throw new IllegalArgumentException("label name must end with -label");
        }
        String componentName = labelName.substring(0, labelName.length() - "-label".length());
        target.add(newLabel(labelName));
        stickLeft(labelName, m_LeftIndent);
        vCenter(labelName, componentName);
    }

    /**
     * Registers the label under its own getName(), so the label must be named before this call.
     */
    public JLabel addLabel(JComponent target, JLabel label, String componentName) {
        target.add(label.getName(), label);
        stickLeft(label.getName(), m_LeftIndent);
        vCenter(label.getName(), componentName);
        return label;
    }

    /**
     * Registers the label under name + "-label" whatever name the label itself carries, and
     * centres it on the component called name.
     */
    public JLabel addLabel(JComponent target, String name, JLabel label) {
        target.add(name + "-label", label);
        stickLeft(name + "-label", m_LeftIndent);
        vCenter(name + "-label", name);
        return label;
    }

    /**
     * Both are added without a name string and the constraints use their getName() values, so both
     * must be named beforehand.
     */
    public void addLabelComponent(JComponent target, JLabel label, JComponent component) {
        target.add(label);
        target.add(component);
        stickLeft(label.getName(), m_LeftIndent);
        vCenter(label.getName(), component.getName());
    }

    /**
     * The field gets only a right-edge constraint here. Its left edge and vertical position, which
     * the label follows, come from other constraints.
     */
    public JTextField addField(JComponent panel, String componentName, JLabel label) {
        addLabel(panel, componentName, label);
        JTextField field = new JTextField();
        panel.add(componentName, field);
        stickRight(componentName);
        return field;
    }

    public JTextField addField(JComponent panel, String componentName) {
        JTextField field = new JTextField();
        panel.add(componentName, field);
        stickRight(componentName);
        return field;
    }

    /**
     * Both components are created already named, which is why they are added without name strings.
     * The label's text is not set here.
     */
    public JTextField addLabelledField(JComponent panel, String componentName) {
        String labelName = componentName + "-label";
        JLabel label = newLabel(labelName);
        JTextField field = newTextField(componentName);
        panel.add(label);
        panel.add(field);
        stickLeft(labelName, m_LeftIndent);
        vCenter(labelName, componentName);
        stickRight(componentName);
        return field;
    }

    /**
     * Lays the row out from right to left: the dots button sticks to the container's right, and
     * the field's right edge meets the dots' left edge. The dots copy the field's height, and both
     * the label and the dots centre vertically on the field.
     */
    public JTextField addLabelledFieldWithDots(JComponent panel, String componentName, ActionListener listener) {
        String labelName = componentName + "-label";
        String dotsName = componentName + "-dots";
        JLabel label = newLabel(labelName);
        JTextField field = newTextField(componentName);
        JButton dots = newDotsButton(dotsName, listener);
        panel.add(label);
        panel.add(field);
        panel.add(dots);
        stickLeft(labelName, m_LeftIndent);
        vCenter(labelName, componentName);
        vCenter(dotsName, componentName);
        stickRight(dotsName);
        putLeft(componentName, dotsName);
        setHeight(dotsName, componentName);
        return field;
    }

    /**
     * The combo variants follow the same pattern as addField, with only the right edge
     * constrained.
     */
    public JComboBox addCombo(JComponent panel, String componentName, JLabel label) {
        addLabel(panel, componentName, label);
        JComboBox combo = new JComboBox<Object>();
        panel.add(componentName, combo);
        stickRight(componentName);
        return combo;
    }

    public JComboBox addCombo(JComponent panel, String componentName) {
        JComboBox combo = new JComboBox<Object>();
        panel.add(componentName, combo);
        stickRight(componentName);
        return combo;
    }

    public JComboBox addCombo(JComponent panel, String componentName, JLabel label, Object[] items) {
        addLabel(panel, componentName, label);
        JComboBox combo = new JComboBox<Object>(items);
        panel.add(componentName, combo);
        stickRight(componentName);
        return combo;
    }

    public I18NComboBox addI18NCombo(JComponent panel, String componentName, JLabel label, Name[] items) {
        addLabel(panel, componentName, label);
        I18NComboBox combo = I18NComboBox.apply(items);
        panel.add(componentName, combo);
        stickRight(componentName);
        return combo;
    }

    /**
     * Buttons get no constraints here; the caller places them by componentName.
     */
    public JButton addButton(JComponent panel, String componentName, String label) {
        JButton button = new JButton(label);
        panel.add(componentName, button);
        return button;
    }

    public JButton addButton(JComponent panel, String componentName, String label, ActionListener listener) {
        JButton button = new JButton(label);
        button.addActionListener(listener);
        panel.add(componentName, button);
        return button;
    }

    /**
     * Creates a label with no text, only the name that constraints look up.
     */
    private static JLabel newLabel(String name) {
        JLabel label = new JLabel();
        label.setName(name);
        return label;
    }

    private static JTextField newTextField(String name) {
        JTextField t = new JTextField();
        t.setName(name);
        return t;
    }

    /**
     * The "..." name is overwritten by the overload below. The zero margin keeps the button as
     * tight around the icon as possible.
     */
    private static JButton newDotsButton() {
        JButton dots = new JButton(Icon.dots());
        dots.setName("...");
        dots.setMargin(EMPTY_INSETS);
        return dots;
    }

    private static JButton newDotsButton(String name, ActionListener listener) {
        JButton dots = newDotsButton();
        dots.setName(name);
        dots.addActionListener(listener);
        return dots;
    }

    private int m_LeftIndent = 0;

    public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
}
