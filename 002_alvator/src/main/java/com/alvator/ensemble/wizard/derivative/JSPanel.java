package com.alvator.ensemble.wizard.derivative;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * JSPanel
 *
 */
class JSPanel extends JPanel {
  /**
   * Constructor
   */
  public JSPanel() {
    setLayout(new BorderLayout());

    // JTextArea takes rows and then columns, so this asks for 40 rows and 6 columns. BorderLayout
    // stretches the scroll pane to fill the panel.
    m_Editor = new JTextArea(40, 6);
    add(new JScrollPane(m_Editor));
  }

  /**
   * get JavaScript code
   *
   * @return javascript statement block
   */
  public String getText() {
    return m_Editor.getText();
  }

  /**
   * sets JavaScript code
   *
   * @param code
   */
  public void setText(String code) {
    m_Editor.setText(code);
  }

  protected JTextArea m_Editor;
}
