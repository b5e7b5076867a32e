/*
 * Base for wizard pages laid out by an ArchLayout, where every layout call identifies a component
 * by a string name. Each add helper creates or takes a Swing control, adds it to m_Component, then
 * pins it. Labels stick to the left edge and are vertically centred on their control, while
 * controls stick to the right edge. A label's name is its control's name plus "-label", and
 * several helpers recover the control's name by stripping that suffix. The remaining protected
 * methods forward positioning calls to m_Layout, so subclasses can add relations such as putBelow
 * between named rows.
 */
package com.alvator.wizard

import javax.swing._
import java.awt.event._
import com.alvator.arch.ui.{ArchLayout, ViewablePasswordField}
import com.alvator.ui.SwingFactory._

abstract class RelativeLayoutWizardPage(
  wiz: IWizard, p: PageId, np: Option[PageId]
) extends WizardPage(wiz, p, np) {
    val m_Layout = new ArchLayout
    // The layout is installed before any helper adds components; the empty border leaves 5 on each
    // side.
    m_Component.setLayout(m_Layout)
    m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))
    
    /**
     * Adds the label under the constraint string name+"-label" and ties it to the control called
     * name, which the caller adds afterwards; for example, "host" gives label "host-label" centred
     * against "host".
     */
    protected def addLabel(name : String, item:JLabel ):JLabel = {
      m_Component.add(name + "-label", item)
      stickLeft(name + "-label")
      vCenter(name + "-label", name)
      item
    }

    /**
     * The label must already be named owner+"-label"; the suffix is 6 characters, so "port-label"
     * yields owner "port". It is added without a constraint string, and the layout calls below
     * refer to it by getName.
     */
    protected def addLabel(item:JLabel):JLabel = {
      val name = item.getName
      assert(name.endsWith("-label"))
      // strip the "-label" suffix to get the owning component's name
      val owner = name.substring(0, name.length - 6)
      
      m_Component.add(item)
      stickLeft(name)
      vCenter(name, owner)
      item
    }
    /**
     * Label first, then a text field pinned to the right edge; later layout calls refer to the
     * field by name, the string passed to newTextField.
     */
    protected def addField(name : String, label : JLabel) : JTextField =
    {
      addLabel(name, label)
      
      val item = newTextField(name)
      
      m_Component.add(item)
      stickRight(name)
      return item
    }
    
    /**
     * Same as addField, but the field name comes from the label's name, so label "user-label"
     * gives field "user".
     */
    protected def addFieldForLabel(label : JLabel) : JTextField =
    {
      val name = label.getName
      assert(name.endsWith("-label"))
      addLabel(label)
      val owner = name.substring(0, name.length - 6)
      
      val item = newTextField(owner)
      
      m_Component.add(item)
      stickRight(owner)
      return item
    }
    
    /**
     * Creates both label and field from one base name; the field is returned so the caller can
     * read it and place the row vertically.
     */
    protected def addLabelledField(name : String) : JTextField = {
      val labelName = name + "-label"
      val label = newLabel(labelName)
      val item = newTextField(name)
      
      m_Component.add(label)
      m_Component.add(item)

      stickLeft(labelName)
      vCenter(labelName, name)
      stickRight(name)
      return item
    }
    
    /**
     * Like addLabelledField but with a text area of the given rows; the label is centred on the
     * area's full height.
     */
    protected def addLabelledFieldArea(name : String, rows : Int) : JTextArea = {
      val labelName = name + "-label"
      val label = newLabel(labelName)
      val item = newTextArea(name, rows)
      
      m_Component.add(label)
      m_Component.add(item)

      stickLeft(labelName)
      vCenter(labelName, name)
      stickRight(name)
      return item
    }
    
    /**
     * Builds the row label, field, dots button: the button sticks to the right edge, the field
     * sits left of it, and the button takes the field's height and vertical centre. For example,
     * "path" yields "path-label", "path" and "path-dots". The listener is attached to the button
     * only, and the field is returned.
     */
    protected def addLabelledFieldWithDots(name : String, al : ActionListener) : JTextField =
    {
      val labelName = name + "-label"
      val dotsName = name + "-dots"
      val label = newLabel(labelName)
      val item = newTextField(name)
      val dots = newDotsButton(dotsName, al)
      
      m_Component.add(label)
      m_Component.add(item)
      m_Component.add(dots)

      stickLeft(labelName)
      vCenter(labelName, name)
      vCenter(dotsName, name)
      stickRight(dotsName)
      putLeft(name, dotsName)
      setHeight(dotsName, name)
      
      return item
    }
    
    /**
     * Field with no label, pinned to the right edge; the caller positions it vertically.
     */
    protected def addField(name : String) : JTextField = {
      val item = newTextField(name)
      m_Component.add(item)
      stickRight(name)
      return item
    }
    
    /**
     * The password field is given no component name here, only the constraint string passed to
     * add.
     */
    protected def addPasswordField(name : String) : JPasswordField = {
      val item = new JPasswordField
      
      m_Component.add(name, item)
      stickRight(name)
      return item
    }
    
    /**
     * Labelled form of addPasswordField, with the same constraint-string registration.
     */
    protected def addPassword(name : String, label : JLabel) : JPasswordField =
    {
      addLabel(name, label)
      
      val item = new JPasswordField
      
      m_Component.add(name, item)
      stickRight(name)
      return item
    }
    
    /**
     * The control is built with new rather than by a factory call, so setName gives it the name
     * that the layout calls below use.
     */
    protected def addLabelledViewablePasswordField(name : String) : ViewablePasswordField =
    {
      val labelName = name + "-label"
      val label = newLabel(labelName)
      val item = new ViewablePasswordField
      item.setName(name)
      
      m_Component.add(label)
      m_Component.add(item)
      stickLeft(labelName)
      vCenter(labelName, name)
      stickRight(name)
      return item
    }
    
    /**
     * Unlike addPasswordField, names the field with setName and adds it without a constraint
     * string.
     */
    protected def addLabelledPassword(name : String) : JPasswordField =
    {
      val labelName = name + "-label"
      val label = newLabel(labelName)
      val item = new JPasswordField
      item.setName(name)
      
      m_Component.add(label)
      m_Component.add(item)
      stickLeft(labelName)
      vCenter(labelName, name)
      stickRight(name)
      return item
    }
    
    /**
     * Empty combo box that the caller fills later.
     */
    protected def addCombo[T](name : String, label : JLabel) : JComboBox[T] = {
      addLabel(name, label)
      
      val item = new JComboBox[T]
      
      m_Component.add(name, item)
      stickRight(name)
      
      return item
    }
    
    protected def addCombo[T](name : String) : JComboBox[T] = {
      val item = new JComboBox[T]
      
      m_Component.add(name, item)
      stickRight(name)
      
      return item
    }
    
    /**
     * Preloads the choices from data through a DefaultComboBoxModel, which needs a reference
     * element type.
     */
    protected def addCombo[T <: AnyRef](name : String, label : JLabel, data : Array[T]) : JComboBox[T] = {
      addLabel(name, label)
      
      val item = new JComboBox[T](new DefaultComboBoxModel[T](data))
      
      m_Component.add(name, item)
      stickRight(name)
      
      return item
    }
    
    protected def addCheckBox(name : String, label : JLabel) : JCheckBox = {
      addLabel(name, label)
      
      val item = new JCheckBox
      
      m_Component.add(name, item)
      stickRight(name)
      
      return item
    }
    
    /**
     * Registers the button under a constraint name but sets no position, so the caller must place
     * it.
     */
    protected def addButton(name : String, text : String) : JButton = {
      val button = new JButton(text)
      
      m_Component.add(name, button)
      
      return button
    }
    
    /**
     * The name goes to newButton, and the button is added without a constraint string and without
     * a position.
     */
    protected def addButton(name : String, al : ActionListener) : JButton = {
      val button = newButton(name)
      button.addActionListener(al)
      
      m_Component.add(button)
      
      return button
    }
    
    
    /**
     * Thin wrappers over m_Layout; the overloads taking offset pass an extra gap to the same
     * layout call.
     */
    protected def putBelow(name : String, above : String): Unit = m_Layout.putBelow(name, above)
    protected def putBelow(name : String, above : String, offset : Int): Unit =
      m_Layout.putBelow(name, above, offset)
    protected def putAbove(name : String, below : String): Unit = m_Layout.putAbove(name, below)
    protected def putAbove(name : String, below : String, offset : Int): Unit =
      m_Layout.putAbove(name, below, offset)
    protected def alignBelow(name : String, above : String): Unit = m_Layout.alignBelow(name, above)
    protected def alignBelow(name : String, above : String, offset : Int): Unit =
      m_Layout.alignBelow(name, above, offset)
    protected def putRight(name : String, left : String): Unit = m_Layout.putRight(name, left)
    protected def putRight(name : String, left : String, offset : Int): Unit =
      m_Layout.putRight(name, left, offset)
    protected def putLeft(name : String, right : String): Unit = m_Layout.putLeft(name, right)
    protected def putLeft(name : String, right : String, offset : Int): Unit =
      m_Layout.putLeft(name, right, offset)
    protected def stickLeft(name : String): Unit = m_Layout.stickLeft(name)
    protected def stickLeft(name : String, offset : Int): Unit = m_Layout.stickLeft(name, offset)
    protected def stickRight(name : String): Unit = m_Layout.stickRight(name)
    protected def stickTop(name : String): Unit = m_Layout.stickTop(name)
    protected def stickBottom(name : String): Unit = m_Layout.stickBottom(name)
    protected def hCenter(name : String): Unit = m_Layout.hCenter(name)
    protected def hCenter(name : String, other : String): Unit = m_Layout.hCenter(name, other)
    protected def vCenter(name : String): Unit = m_Layout.vCenter(name)
    protected def setWidth(name : String, other : String): Unit = m_Layout.setWidth(name, other)
    protected def setHeight(name : String, other : String): Unit = m_Layout.setHeight(name, other)
    protected def vCenter(name : String, other : String): Unit = m_Layout.vCenter(name, other)
}
