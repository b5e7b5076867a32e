package com.alvator.ensemble.wizard.filter;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Options panel holding a single scrollable text area whose text is read and written through
 * getText and setText.
 */
class JSPanel extends JPanel
{
  // Constructor
  public JSPanel()
  {
    // Create panel
    this.setLayout(new BorderLayout());

    // Arguments are rows then columns. They set only the preferred size, because the scroll pane
    // fills the panel.
    m_Editor = new JTextArea(40, 6);

    // Add components to panel
    JScrollPane scrollPane = new JScrollPane(m_Editor);
    // Added with no constraint, so BorderLayout puts it in the centre and stretches it.
    this.add(scrollPane);
  }

  // Get text from editor
  public String getText()
  {
    return m_Editor.getText();
  }

  // Set text in editor
  public void setText(String text)
  {
    m_Editor.setText(text);
  }

  // --------------------------------------------------------------------------
  //                              Instance Data
  // --------------------------------------------------------------------------

  protected JTextArea m_Editor;
}
