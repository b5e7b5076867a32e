/*
 * Edits one ControlSource in a modal dialog that wraps a DataTab and adds OK and Cancel buttons.
 * OK is enabled only while the tab reports isOk, and that is rechecked on every change event. OK
 * or a double click in the tab sets the accepted flag and closes the dialog. Callers check isOk
 * after it closes and then read getControlSource.
 */
package com.alvator.chart2.ui;

import com.alvator.i18n.Bundle;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ControlSourceDialog extends EscapableDialog implements ActionListener,
    DoubleClickListener, ChangeListener {

  public ControlSourceDialog(IWizard wizard, JFrame frame, String name, ControlSource element,
      int stringMask, boolean help) {
    super(frame, name, true);

    m_DataTab = new DataTab(name, stringMask, help);
    getContentPane().add(m_DataTab);

    m_DataTab.updatePanels(wizard);
    m_DataTab.setControlSource(element);

    m_DataTab.addDoubleClickListener(this);
    m_DataTab.addChangeListener(this);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    m_Ok = SwingFactory.newOkButton(this);
    m_Cancel = SwingFactory.newCancelButton(this);

    buttons.add(m_Ok);
    buttons.add(m_Cancel);

    Bundle.ARCH_MAP.injectComponents("ControlSourceDialog.", buttons); //$NON-NLS-1$

    getContentPane().add(buttons, BorderLayout.SOUTH);

    setSize(500, 400);
    setLocationRelativeTo(frame);

    checkEnabled();
  }

  public ControlSource getControlSource() {
    return m_DataTab.getControlSource();
  }

  /**
   * Both buttons report here, but only OK marks acceptance, so Cancel closes the dialog with isOk
   * still false.
   */
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == m_Ok) {
      m_IsOk = true;
    }
    dispose();
  }

  public boolean isOk() {
    return m_IsOk;
  }

  /**
   * A double click accepts and closes directly, without consulting the OK button's enabled state.
   */
  public void doubleClick(MouseEvent ev) {
    m_IsOk = true;
    dispose();
  }

  public void stateChanged(ChangeEvent ev) {
    checkEnabled();
  }

  /**
   * Runs last in the constructor, after both buttons exist, so the starting OK state reflects the
   * element passed in.
   */
  private void checkEnabled() {
    m_Ok.setEnabled(m_DataTab.isOk());
  }

  private DataTab m_DataTab;
  private JButton m_Ok;
  private JButton m_Cancel;
  private boolean m_IsOk;
}
