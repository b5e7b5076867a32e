/*
 * Wraps a DerivativeGO in a one-page wizard, and finishing copies the page into the GO and marks
 * the diagram as changed.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.DerivativeGO;
import com.alvator.wizard.GOWizard;

/**
 * DerivativeWizard
 *
 */
public class DerivativeWizard extends GOWizard {
  /**
   * Constructor
   *
   * @param derivative
   */
  public DerivativeWizard(DerivativeGO derivative) {
    super("DerivativeWizard.TITLE");

    m_GO = derivative;
    m_DerivativePage = new DerivativePage(m_GO);
    // The page builds its UI in setWizard, so this runs before the page is added.
    m_DerivativePage.setWizard(this);
    m_Pages.add(m_DerivativePage);
  }

  /**
   * @see com.alvator.wizard.GOWizard#performFinish
   */
  public boolean performFinish() {
    m_DerivativePage.performFinish();
    // Always reports success once the page has written its values.
    DiagramExtras.setDirty(true);
    return true;
  }

  private final DerivativeGO m_GO;
  private final DerivativePage m_DerivativePage;
}
