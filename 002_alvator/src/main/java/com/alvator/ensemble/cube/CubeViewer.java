/*
 * Lays out a cube panel with a toolbar above a BasicCubeCanvas and wires two toolbar actions to
 * the shared sources. Save-as joins the composite source with the cube source in a
 * CompositeGOSource and hands it to DataTable along with the stored frame. Print wraps the
 * canvas's current DataSheet in a CubePrinter. The frame passed to save-as is whatever setFrame
 * last stored, and it is null until setFrame is called.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.DataException;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.CompositeGOSource;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.ds.DataTable;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class CubeViewer extends JPanel {

  /**
   * The inner actions read m_Composite, m_DataSource and m_Frame when they fire, not when they are
   * created, so a later setFrame call still reaches the save action. The canvas receives only the
   * cube source and the presentation.
   */
  public CubeViewer(
    PushContext context,
    CompositeDataSource composite,
    CubeDataSource dataSource,
    ICubePresentation cubePresentation)
    throws DataException {
    super();
    setLayout(new BorderLayout());
    m_Composite = composite;
    m_DataSource = dataSource;

    m_CubeToolBar = SwingFactory.newToolBar();
    m_CubeToolBar.add(new SaveAsAction());
    m_CubeToolBar.add(new PrintAction());
    m_CubeCanvas = new BasicCubeCanvas(context, m_DataSource, cubePresentation);
    add(m_CubeToolBar, BorderLayout.NORTH);
    add(m_CubeCanvas, BorderLayout.CENTER);

  }

  public void setFrame(JFrame frame) {
    m_Frame = frame;
  }

  private class SaveAsAction extends EnsembleAction {
    public SaveAsAction() {
      super("DataSource.Data.SaveAs");
    }

    public void actionPerformed(ActionEvent e) {
      DataTable.saveAs(new CompositeGOSource(m_Composite, m_DataSource),
        m_Frame);
    }
  }

  private class PrintAction extends EnsembleAction {
    public PrintAction() {
      super("DataSource.Data.Print");
    }

    public void actionPerformed(ActionEvent e) {
      // The sheet is fetched on each print rather than cached, so the printout shows whatever
      // sheet the canvas holds at that moment.
      DataSheet sheet = m_CubeCanvas.getDataSheet();
      DataTable.print(new CubePrinter(sheet));
    }
  }

  BasicCubeCanvas m_CubeCanvas;
  JToolBar m_CubeToolBar;
  CompositeDataSource m_Composite;
  CubeDataSource m_DataSource;
  JFrame m_Frame;
}
