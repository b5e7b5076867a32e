/*
 * Handles drops of repository image files. It reads the image to size the element in twips,
 * falling back to a default size when the image can't be read. It then builds an Image element
 * whose URL control source points back into the repository, and adds it under the holder at the
 * drop point if a shape can be built for it.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;

import javax.imageio.ImageIO;

import nucleus.Elixir;

public class ImageDNDTrigger implements DNDTrigger {

	private DataFlavor m_DataFlavor;

	public ImageDNDTrigger(DataFlavor flavor) {
		m_DataFlavor = flavor;
	}

	@Override
	public DataFlavor getFlavor() {
		return m_DataFlavor;
	}

	public void dropSource(ChunkPanel panel, Object obj, Point location) {

		Repository rep = nucleus.Elixir.get(Repository.class);
		FileObject fObj = rep.getFileJ((String) obj);
		// Default of 1000 by 1000 twips, 50 pixels square, used when the image can't be read.
		int h = 1000, w = 1000;

		assert (fObj != null);

		// Finding the image Size.
		BufferedInputStream bi = null;
		try {
			bi = new BufferedInputStream(fObj.getInputStream());
			Image img = ImageIO.read(bi);
			// ImageIO.read returns null when no reader handles the format; the user sees an error
			// but the drop still goes ahead with the default size.
			if (img == null) {
				ElixirJ.error(I18N.ERD.getString("ImageDNDTrigger.error-java-read"));
			}
			else {
				// Pixels scaled by 20 to twips
				h = img.getHeight(panel) * 20;
				w = img.getWidth(panel) * 20;
			}
		}
		catch (Exception e) {
			// Read failures are only logged, so the element is still created with whatever size
			// was set.
			ElxLoggerJ.getLogger(ImageDNDTrigger.class).warn("Exception processing image: " + e, e);
		}
		finally {
			// The stream is closed whether or not reading succeeded.
			FileUtil.close(bi);
		}

		String name = fObj.getName();

		ChunkManager chunkManager = panel.getChunkManager();
		BasicRawElementHolder parent = chunkManager.getHolderAt(location);

		com.alvator.report2.raw.model.Image image = new com.alvator.report2.raw.model.Image();
		image.setParent(parent);
		image.setName(name);

		ControlSource source = new ControlSource();
		source.setType("URL");
		// The control source references the file by a "repository:" URL built from its path,
		// rather than embedding the image data.
		source.setURL("repository:" + fObj.getPath());
		source.setURLType("Image");
		image.setControlSource(source);

		AbstractShape shape = UiFactory.current().buildShape(image);
		// The element is added to the chunk only when UiFactory can build a shape for it.
		if (shape != null) {
			shape.setRect(new Rectangle(location.x, location.y, w, h));
			chunkManager.add(parent, image, false);
			image.loaded();
		}
	}
}
