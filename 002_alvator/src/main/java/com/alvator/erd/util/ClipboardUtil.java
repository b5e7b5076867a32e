/*
 * Moves plain text and Holder models through the system clipboard. A Holder is placed as a
 * TransferableHolder, which turns it into XML text only when a reader asks for it. Reading parses
 * that text back with HolderSAX. Both directions use the single string flavor in FLAVORS, so any
 * other application sees a copied Holder as XML text. The one shared Owner instance is registered
 * on every write.
 */
package com.alvator.erd.util;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.erd.reportdesigner.sax.ERDSAXOut;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.HolderSAX;
import com.megginson.sax.XMLWriter;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class ClipboardUtil {
  
  public static void setText(String str) {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(getTransferable(str), m_Owner);
  }
  
  public static String getText() {
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Any failure, including a null result or contents that are not text, is caught below and
    // turned into null.
    Transferable transferable = clipboard.getContents(null);
    try {
      return (String) transferable.getTransferData(FLAVORS[0]);
    }
    catch(Exception e) {
      return null;
    }
  }
  
  public static void setHolder(Holder model) {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(getTransferable(model), m_Owner);
  }

  public static Holder getHolder() {
    // Defaults to copy mode, so the parsed Holder gets its loaded() call.
    return getHolder(true);
  }
  
  public static Holder getHolder(boolean copy) {
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    try {
      return getHolder(clipboard.getContents(null), copy);
    }
    catch(UnsupportedFlavorException ufe) {
      return null;
    }
    catch(IOException ioe) {
      // Read failures are logged and give null to the caller.
      m_Log.error("Error reading clipboard", ioe);
      return null;
    }
  }
  
  protected static Transferable getTransferable(String str) {
    return new StringSelection(str);
  }

  protected static Transferable getTransferable(Holder model) {
    return new TransferableHolder(model);
  }

  /**
   * Does not return null: if the data is not text, or parsing fails (which is logged), an empty
   * Holder is returned instead, so callers cannot tell a failed paste from an empty one.
   */
  protected static Holder getHolder(Transferable t, boolean copy) throws IOException, UnsupportedFlavorException {
    Holder model = null;
    if (t.isDataFlavorSupported(FLAVORS[0])) {
      try {
        String data = (String) t.getTransferData(FLAVORS[0]);
        StringReader reader = new StringReader(data);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // clipboard content is untrusted, so external entities are not resolved
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser parser = spf.newSAXParser();
        HolderSAX handler = new HolderSAX();
        parser.parse(new InputSource(reader), handler);
        // The handler builds the Holder while parsing; it is read only after parse returns.
        model = handler.getObject();
        // loaded() runs only in copy mode; with copy false the Holder is returned as parsed.
        if (copy) {
          model.loaded();
        }
      }
      catch(Exception e) {
        m_Log.error("Error parsing clipboard data", e);
      }
    }
    if (model == null) {
      model = new Holder();
    }
    return model;
  }
  
  /**
   * Registered as owner on each write; losing ownership to another application triggers nothing,
   * as the callback is empty.
   */
  private static class Owner implements ClipboardOwner {
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
  }
  
  public static class TransferableHolder implements Transferable {
    
    public TransferableHolder(Holder model) {
      m_Holder = model;
    }
    
    /**
     * Serializes the held model on each request by running ERDSAXOut into an XMLWriter over a
     * StringWriter, so the text reflects the model's state when it is pasted, not when it was
     * copied.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      if (flavor.equals(FLAVORS[0])) {
        try {
          StringWriter writer = new StringWriter();
          XMLWriter out = new XMLWriter(writer);
          out.setOutput(writer);
          new ERDSAXOut(out, m_Holder, true);
          out.flush();
          return writer.toString();
        }
        catch(IOException ioe) {
          m_Log.error("Can't write to clipboard", ioe);
          // An I/O failure is logged and yields null rather than an exception.
          return null;
        }
      }
      else {
        throw new UnsupportedFlavorException(flavor);
      }
    }

    public DataFlavor[] getTransferDataFlavors() {
      return FLAVORS;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      for (int i = 0; i < FLAVORS.length; i++) {
        if (flavor.equals(FLAVORS[i])) {
          return true;
        }
      }
      return false;
    }
    
    private Holder m_Holder;
  }
  
  /**
   * Only plain string text is offered and accepted; reading and writing both go through index 0.
   */
  static final DataFlavor[] FLAVORS = {
    DataFlavor.stringFlavor
  };

  static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ClipboardUtil.class);
  private static Owner m_Owner = new Owner();
}
