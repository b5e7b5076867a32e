/*
 * Turns a drop of a repository file path onto a chunk panel into a new SVG model element.
 * dropSource looks the file up in the Repository obtained from Elixir and makes the holder found
 * at the drop point the SVG's parent. It registers the SVG with the panel's ChunkManager, and only
 * after that sets the SVG's repository location and calls loaded().
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.UiElementShape;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.SVG;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;

import nucleus.Elixir;

public class SVGDNDTrigger implements DNDTrigger {

  public SVGDNDTrigger(DataFlavor f) {
    m_DataFlavor = f;
  }

  public DataFlavor getFlavor() {
    return m_DataFlavor;
  }

  public void dropSource(ChunkPanel panel, Object data, Point location) {
    System.out.println("ImageDNDTrigger " + panel.getChunkTitle());
    System.out.println("Data " + data);
    System.out.println("location " + location.toString());

    Repository repo = Elixir.get(Repository.class);
    // The dropped data must be a String path; any other type fails this cast.
    FileObject file = repo.getFileJ((String) data);

    // The shape always starts 1000 by 1000, whatever the file holds.
    int width = 1000;
    int height = 1000;
    String alt = file.getName();
    ChunkManager manager = panel.getChunkManager();
    // The holder under the drop point becomes the parent both in the model and in the manager.
    BasicRawElementHolder parent = manager.getHolderAt(location);

    SVG svg = new SVG();
    svg.setName(alt);
    svg.setParent(parent);
    UiModelElementShape shape = createShapeFor(svg);

    shape.setRect(new Rectangle(location.x, location.y, width, height));

    manager.add(parent, svg, false);

    // The location takes the form "repository:" followed by the file's path.
    svg.setLocation("repository:" + file.getPath());
    svg.loaded();
  }

  private UiModelElementShape createShapeFor(SVG c) {
    UiModelElementShape shape = new UiElementShape();
    shape.setModel(c);

    return shape;
  }

  // ------------------------- private data ----------------------------------

  private DataFlavor m_DataFlavor;

}
