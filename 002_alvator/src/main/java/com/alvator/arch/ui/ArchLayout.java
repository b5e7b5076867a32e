/*
 * Turns short placement calls into RelativeLayout constraints, each keyed by component name, so
 * panels can be built as rows of label and input. The one-edge and two-edge helpers each add one
 * or two constraints tying an edge or centre of one key to another key or to the "_container" key.
 * The add helpers put a component into a container under a key and then call those helpers, so a
 * layout instance must be the one installed on that container. A label sits at the shared left
 * indent and is centred vertically on its field, whose key is the label key without "-label".
 */
package com.alvator.arch.ui;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.brunchboy.util.swing.relativelayout.RelativeLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.ui.SwingFactory;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * A thin wrapper around RelativeLayout, with some
 * additional common scenarios/opcodes added
 */
public class ArchLayout extends RelativeLayout {
	
    public void putBelow(String key, String key2) {
    	addConstraint(key, AttributeType.TOP, new AttributeConstraint(key2, AttributeType.BOTTOM));
    }
	
    /**
     * A positive pad adds a gap below key2; for example, if key2's bottom is at 40 and pad is 5,
     * key's top ends at 45.
     */
    public void putBelow(String key, String key2, int pad) {
    	addConstraint(key, AttributeType.TOP, new AttributeConstraint(key2, AttributeType.BOTTOM, pad));
    }
	
    public void putAbove(String key, String key2) {
    	addConstraint(key, AttributeType.BOTTOM, new AttributeConstraint(key2, AttributeType.TOP));
    }
	
    public void putAbove(String key, String key2, int pad) {
    	// The pad is negated because the gap must lift key's bottom above key2's top; with key2's
    	// top at 100 and pad 5, key's bottom ends at 95.
    	addConstraint(key, AttributeType.BOTTOM, new AttributeConstraint(key2, AttributeType.TOP, -pad));
    }
	
    /**
     * Adds two constraints, so key gets both its top and its left edge from key2 and lines up
     * under it as in a column.
     */
    public void alignBelow(String key, String key2) {
    	addConstraint(key, AttributeType.TOP, new AttributeConstraint(key2, AttributeType.BOTTOM));
    	addConstraint(key, AttributeType.LEFT, new AttributeConstraint(key2, AttributeType.LEFT));
    }

    public void alignBelow(String key, String key2, int pad) {
    	addConstraint(key, AttributeType.TOP, new AttributeConstraint(key2, AttributeType.BOTTOM, pad));
    	addConstraint(key, AttributeType.LEFT, new AttributeConstraint(key2, AttributeType.LEFT));
    }
    
    public void alignAbove(String key, String key2, int pad) {
    	addConstraint(key, AttributeType.BOTTOM, new AttributeConstraint(key2, AttributeType.TOP, -pad));
    	addConstraint(key, AttributeType.LEFT, new AttributeConstraint(key2, AttributeType.LEFT));
    }

	public void alignLeft(String key, String key2) {
    	addConstraint(key, AttributeType.LEFT, new AttributeConstraint(key2, AttributeType.LEFT));
	}

	public void alignRight(String key, String key2) {
    	addConstraint(key, AttributeType.RIGHT, new AttributeConstraint(key2, AttributeType.RIGHT));
	}

	public void alignTop(String key, String key2) {
    	addConstraint(key, AttributeType.TOP, new AttributeConstraint(key2, AttributeType.TOP));
	}

	public void alignBottom(String key, String key2) {
    	addConstraint(key, AttributeType.BOTTOM, new AttributeConstraint(key2, AttributeType.BOTTOM));
	}

    /**
     * Sets the vertical placement first, centring key on key2 or matching their tops, and then
     * puts key's left edge on key2's right edge.
     */
    public void putRight(String key, String key2, boolean vCenter) {
    	if (vCenter) {
    		vCenter(key, key2);
    	}
    	else {
    		alignTop(key, key2);
    	}
    	putRight(key, key2);
    }

    public void putRight(String key, String key2, boolean vCenter, int pad) {
    	if (vCenter) {
    		vCenter(key, key2);
    	}
    	else {
    		alignTop(key, key2);
    	}
    	putRight(key, key2, pad);
    }
    
    public void putRight(String key, String key2) {
    	addConstraint(key, AttributeType.LEFT, new AttributeConstraint(key2, AttributeType.RIGHT));
    }
    
    public void putRight(String key, String key2, int pad) {
    	addConstraint(key, AttributeType.LEFT, new AttributeConstraint(key2, AttributeType.RIGHT, pad));
    }
    
    public void putLeft(String key, String key2) {
    	addConstraint(key, AttributeType.RIGHT, new AttributeConstraint(key2, AttributeType.LEFT));
    }
	
    public void putLeft(String key, String key2, int pad) {
    	addConstraint(key, AttributeType.RIGHT, new AttributeConstraint(key2, AttributeType.LEFT, pad));
    }
	
    public void stickLeft(String key) {
    	addConstraint(key, AttributeType.LEFT, STICK_LEFT);
    }

    /**
     * Unlike stickLeft(key), this builds a new constraint with the given offset instead of the
     * shared STICK_LEFT.
     */
    public void stickLeft(String key, int pad) {
    	addConstraint(key, AttributeType.LEFT,new AttributeConstraint("_container", AttributeType.LEFT, pad));
    }

    public void stickRight(String key) {
    	addConstraint(key, AttributeType.RIGHT, STICK_RIGHT);
    }

    public void stickRight(String key, int pad) {
    	// The pad is negated so that the gap is measured inward from the container's right edge.
    	addConstraint(key, AttributeType.RIGHT,new AttributeConstraint("_container", AttributeType.RIGHT, -pad));
    }

    public void stickTop(String key) {
    	addConstraint(key, AttributeType.TOP, STICK_TOP);
    }

    public void stickTop(String key, int pad) {
    	addConstraint(key, AttributeType.TOP,new AttributeConstraint("_container", AttributeType.TOP, pad));
    }
    
    public void stickBottom(String key) {
    	addConstraint(key, AttributeType.BOTTOM, STICK_BOTTOM);
    }

    public void stickBottom(String key, int pad) {
    	addConstraint(key, AttributeType.BOTTOM,new AttributeConstraint("_container", AttributeType.BOTTOM, -pad));
    }

    public void hCenter(String key) {
    	addConstraint(key, AttributeType.HORIZONTAL_CENTER, new AttributeConstraint("_container", AttributeType.HORIZONTAL_CENTER));
    }

    public void hCenter(String key, String key2) {
    	addConstraint(key, AttributeType.HORIZONTAL_CENTER, new AttributeConstraint(key2, AttributeType.HORIZONTAL_CENTER));
    }

    public void vCenter(String key) {
    	addConstraint(key, AttributeType.VERTICAL_CENTER, new AttributeConstraint("_container", AttributeType.VERTICAL_CENTER));
    }

    public void vCenter(String key, String key2) {
    	addConstraint(key, AttributeType.VERTICAL_CENTER, new AttributeConstraint(key2, AttributeType.VERTICAL_CENTER));
    }

    public void setWidth(String key, String key2) {
    	addConstraint(key, AttributeType.WIDTH, new AttributeConstraint(key2, AttributeType.WIDTH));
    }

    public void setHeight(String key, String key2) {
    	addConstraint(key, AttributeType.HEIGHT, new AttributeConstraint(key2, AttributeType.HEIGHT));
    }

	/**
	 * The indent is read each time a label is placed, so it only affects labels added after this
	 * call.
	 */
	public void setLeftIndent(int pad) {
		m_LeftIndent = pad;
	}
	
	public void addLabel(JComponent container, String label) {
		
		// The suffix is required because the field key is derived by cutting it off.
		if (!label.endsWith("-label")) {
			throw new IllegalArgumentException("label name must end with -label");
		}
		
		// Six characters are removed, the length of "-label", so "host-label" gives "host" as the
		// field the label is centred on.
		String containerName = label.substring(0, label.length()-6);

    	container.add(SwingFactory.newLabel(label));
    	stickLeft(label, m_LeftIndent);
    	vCenter(label, containerName);
	}
	
	public JLabel addLabel(JComponent container, JLabel label, String field) {
		
    	// The label's own name is its layout key, so it must be set before this call.
    	container.add(label.getName(), label);
    	stickLeft(label.getName(), m_LeftIndent);
    	vCenter(label.getName(), field);
    	
    	return label;
	}
	
	public JLabel addLabel(JComponent container, String name, JLabel label) {
		
    	// The label is registered under the field name plus "-label", the same naming the
    	// string-only addLabel expects.
    	container.add(name+"-label", label);
    	stickLeft(name+"-label", m_LeftIndent);
    	vCenter(name+"-label", name);
    	
    	return label;
	}

	/**
	 * Both components are added without an explicit key, and their getName() values are used as
	 * the keys in the constraints.
	 */
	public void addLabelComponent(JComponent container, JLabel label, JComponent component) {
		container.add(label);
		container.add(component);
    	
    	stickLeft(label.getName(), m_LeftIndent);
    	vCenter(label.getName(), component.getName());
	}

    /**
     * Only the field's right edge is pinned here, so its left edge or width must come from other
     * constraints.
     */
    public JTextField addField(JComponent container, String name, JLabel label) {

    	addLabel(container, name, label);
    	JTextField elt = new JTextField();
    	container.add(name, elt);
    	
    	// The field is added under name, the same key its label is centred on.
    	stickRight(name);
    	
    	return elt;
	}

    /**
     * Adds no label and sets only the right edge, leaving the vertical position and left edge to
     * the caller.
     */
    public JTextField addField(JComponent container, String name) {

    	JTextField elt = new JTextField();
    	container.add(name, elt);
    	
    	stickRight(name);
    	
    	return elt;
	}

    /**
     * The label is given name plus "-label" and the field is given name, and those two keys tie
     * the label to the field.
     */
    public JTextField addLabelledField(JComponent container, String name) {

    	String labelName = name+"-label";
    	JLabel label = SwingFactory.newLabel(labelName);
    	JTextField field = SwingFactory.newTextField(name);
    	
    	container.add(label);
    	container.add(field);
    	
    	stickLeft(labelName, m_LeftIndent);
    	vCenter(labelName, name);
    	
    	stickRight(name);
    	
    	return field;
    }

    /**
     * Lays out a label, a text field and a small button on one row, with the button at the
     * container's right edge and the field ending where it begins.
     */
    public JTextField addLabelledFieldWithDots(JComponent container, String name, ActionListener listener) {

    	String labelName = name+"-label";
    	String dotsName = name+"-dots";
    	JLabel label = SwingFactory.newLabel(labelName);
    	JTextField field = SwingFactory.newTextField(name);
    	JButton dots = SwingFactory.newDotsButton(dotsName, listener);
    	
    	container.add(label);
    	container.add(field);
    	container.add(dots);
    	
    	stickLeft(labelName, m_LeftIndent);
    	vCenter(labelName, name);

    	vCenter(dotsName, name);
    	stickRight(dotsName);
    	// Putting the field's right edge on the button's left edge keeps the two from overlapping.
    	putLeft(name, dotsName);
    	
    	// The button takes the field's height so the row looks even.
    	setHeight(dotsName, name);

    	return field;
    }

    public JComboBox addCombo(JComponent container, String name, JLabel label) {

    	addLabel(container, name, label);
    	JComboBox elt = new JComboBox();
    	container.add(name, elt);
    	
    	stickRight(name);
    	
    	return elt;
	}

    public JComboBox addCombo(JComponent container, String name) {

    	JComboBox elt = new JComboBox();
    	container.add(name, elt);
    	
    	stickRight(name);
    	
    	return elt;
	}

    /**
     * The given items fill the combo box when it is built.
     */
    public JComboBox addCombo(JComponent container, String name, JLabel label, Object[] items) {

    	addLabel(container, name, label);
    	JComboBox elt = new JComboBox(items);
    	container.add(name, elt);
    	
    	stickRight(name);
    	
    	return elt;
	}

    /**
     * The combo is built from the given Name items through I18NComboBox.apply rather than a plain
     * JComboBox constructor.
     */
    public I18NComboBox addI18NCombo(JComponent container, String name, JLabel label, Name[] items) {

    	addLabel(container, name, label);
    	I18NComboBox elt = I18NComboBox.apply(items);
    	container.add(name, elt);
    	
    	stickRight(name);
    	
    	return elt;
	}

	/**
	 * Adds no constraints, so the caller must place the button by its key.
	 */
	public JButton addButton(JComponent container, String name, String label) {
		JButton button = new JButton(label);
    	container.add(name, button);
    	
    	return button;
	}
	
	public JButton addButton(JComponent container, String name, String label, ActionListener listener) {
		JButton button = new JButton(label);
		button.addActionListener(listener);
    	container.add(name, button);
    	
    	return button;
	}
	
    /**
     * adds an integer field with inc/dec
     * 
     * @param container
     * @param name
     * @param label
     */
    public JSpinner addSpinner(JComponent container, String name, JLabel label) {

    	addLabel(container, name, label);
    	JSpinner elt = new JSpinner();
    	container.add(name, elt);
    	
    	stickRight(name);
    	
    	return elt;
	}
    
    /**
     * Starts at 0, so labels sit flush with the container's left edge until setLeftIndent is
     * called.
     */
    private int m_LeftIndent = 0;
    
    /**
     * These shared instances serve for the no-pad stick calls, and each one refers to one edge of
     * the "_container" key.
     */
    public static final AttributeConstraint STICK_TOP = new AttributeConstraint("_container", AttributeType.TOP);
    public static final AttributeConstraint STICK_LEFT = new AttributeConstraint("_container", AttributeType.LEFT);
    public static final AttributeConstraint STICK_BOTTOM = new AttributeConstraint("_container", AttributeType.BOTTOM);
    public static final AttributeConstraint STICK_RIGHT = new AttributeConstraint("_container", AttributeType.RIGHT);
}
