package com.alvator.report2.logical.callback;

import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;

import java.io.IOException;

import javax.swing.JEditorPane;

/**
 * Renders the RTF text of a callback element, or the RTF document at its URL, with Swing's RTF
 * view into one image the width of the element, as HTMLCallback does for HTML.
 */
public class RTFCallback extends HTMLCallback
{
    public void render (CallbackElement e, CallbackContext cxt)
    {
        ControlSource cs = e.getControlSource ();
        JEditorPane pane = new JEditorPane ();
        pane.setContentType ("text/rtf");
        if ("URL".equals (cs.getType ()))
        {
            try
                {pane.setPage (cs.getURL ());}
            catch (IOException ex)
                {throw new IllegalStateException ("Can't read RTF from " + cs.getURL () + ": " + ex, ex);}
        }
        else
            {pane.setText (String.valueOf (ControlSourceProcessor.getData (cs)));}
        addImage (pane, cs.getURL (), cxt);
    }
}
