/*
 * Modal dialog that edits one MeterInterval in place. The constructor lays out label and field
 * rows on an ArchLayout and copies the interval's name, bounds, colors and line width into the
 * fields. On OK, actionPerformed parses the fields and writes them back into the same object the
 * caller passed, marks the dialog finished and disposes it. Cancel disposes it without writing
 * anything. Callers check isFinished after the modal call returns to learn whether the interval
 * was changed.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.MeterInterval;
import com.alvator.ui.ColorViewPanel;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MeterIntervalDialog extends EscapableDialog implements ActionListener {
    private static final String NAME = "name";
    private static final String MIN = "min";
    private static final String MAX = "max";
    private static final String FILL = "fill";
    private static final String LINE = "line";
    private static final String WIDTH = "width";
    private static final String OK = "ok";
    private static final String CANCEL = "cancel";
    
    /**
     * Keys of every label that label() adds, built there as name + "-" + LABEL (e.g. NAME gives
     * "name-label"). They are given to putRight as one argument so the name field is placed
     * against the whole label group. If a key constant changes, this list must change with it.
     */
    private static final String LABELS = "name-label,min-label,max-label,fill-label," +
    		"line-label,width-label";

    private ArchLayout m_Layout;
    /**
     * The caller's own interval, not a copy, so a successful OK changes the object the caller
     * holds.
     */
    private MeterInterval m_MeterInterval;    

    /**
     * the constructor
     */
    public MeterIntervalDialog(JFrame owner, MeterInterval mi){
        super(owner,Messages.getString("MeterIntervalDialog.METER_INTERVAL"), true); //$NON-NLS-1$
        
        m_MeterInterval = mi;

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        m_Layout = new ArchLayout();
       
        JComponent content = (JComponent)getContentPane();
        content.setLayout(m_Layout);
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // Each call adds a JLabel under "<key>-label", centres it vertically on the field with the
        // bare key, and pins it to the left edge.
        label(content, NAME, Messages.getString("MeterIntervalDialog.NAME")); //$NON-NLS-1$
        label(content, MIN, Messages.getString("MeterIntervalDialog.MINIMUM")); //$NON-NLS-1$
        label(content, MAX, Messages.getString("MeterIntervalDialog.MAXIMUM")); //$NON-NLS-1$
        label(content, FILL, Messages.getString("MeterIntervalDialog.FILL")); //$NON-NLS-1$
        label(content, LINE, Messages.getString("MeterIntervalDialog.LINE")); //$NON-NLS-1$
        label(content, WIDTH, Messages.getString("MeterIntervalDialog.WIDTH")); //$NON-NLS-1$
        
        // The field objects are created by their declaration initializers, which run before this
        // constructor body, so they already exist here even though they are declared at the bottom
        // of the class.
        content.add(NAME,m_Name);
        content.add(MIN,m_Min);
        content.add(MAX,m_Max);
        content.add(FILL,m_Fill);
        content.add(LINE,m_Line);
        content.add(WIDTH,m_Width);
        content.add(OK,m_Ok);
        content.add(CANCEL,m_Cancel);
        
        // labels
        m_Layout.stickTop(NAME);
        // Puts the name field 10 pixels to the right of the label group named in LABELS.
        m_Layout.putRight(NAME,LABELS,10);
        
        // Each field row is placed below the row above it, so the top-to-bottom order here is the
        // order on screen.
        m_Layout.alignBelow(MIN,NAME);
        m_Layout.alignBelow(MAX,MIN);
        m_Layout.alignBelow(FILL,MAX);
        m_Layout.alignBelow(LINE,FILL);
        m_Layout.alignBelow(WIDTH,LINE);
        
        m_Layout.stickRight(NAME);
        m_Layout.stickRight(MIN);
        m_Layout.stickRight(MAX);
        m_Layout.stickRight(FILL);
        m_Layout.stickRight(LINE);
        m_Layout.stickRight(WIDTH);
        
        // Both buttons sit 5 pixels below the width row. Cancel is pinned to the right, and OK is
        // placed off Cancel's left side with an offset of -5.
        m_Layout.putBelow(OK,WIDTH,5);
        m_Layout.putBelow(CANCEL,WIDTH,5);
        
        m_Layout.stickRight(CANCEL);
        m_Layout.putLeft(OK,CANCEL,-5);
        
        // The bounds are shown through String.valueOf, so a bound of 10 appears as "10.0", which
        // Double.parseDouble accepts again on OK.
        m_Name.setText(m_MeterInterval.getName());
        m_Min.setText(String.valueOf(m_MeterInterval.getMin()));
        m_Max.setText(String.valueOf(m_MeterInterval.getMax()));
        m_Fill.setColor(m_MeterInterval.getFillColor());
        m_Line.setColor(m_MeterInterval.getLineColor());
        m_Width.setValue(m_MeterInterval.getLineWidth());
                
        m_Ok.addActionListener(this);
        m_Cancel.addActionListener(this);
        
        // pack() works out the height from the laid-out rows, and the width is then fixed at 280
        // while that packed height is kept.
        pack();
        Dimension d = getPreferredSize();
        d.width = 280;
        setSize(d);
        
        setLocationRelativeTo(owner);
    }


    /*---------------------------------------------------------*/
    /* ActionListener methods                                  */
    /*---------------------------------------------------------*/
    /**
     * method that handles the specific action events
     */
    public void actionPerformed(ActionEvent e){
        // The source is compared by identity with the two buttons, and events from any other
        // source are ignored.
        Object s = e.getSource();

        if(s == m_Ok){
            try {
                m_MeterInterval.setName(m_Name.getText());
                // Double.parseDouble throws NumberFormatException on text such as "" or "abc". The
                // catch below shows an error and leaves the dialog open, with the finished flag
                // still false.
                m_MeterInterval.setMin(Double.parseDouble(m_Min.getText()));
                m_MeterInterval.setMax(Double.parseDouble(m_Max.getText()));
                m_MeterInterval.setFillColor(m_Fill.getColor());
                m_MeterInterval.setLineColor(m_Line.getColor());
                m_MeterInterval.setLineWidth(m_Width.getIntValue());
                
                // Set before dispose() so that isFinished() already reads true when the caller's
                // modal call returns.
                m_IsFinished = true;
                dispose();
            } catch (NumberFormatException x){
                // The message is the localized text followed by the exception's toString().
                ElixirJ.userError(Messages.getString("MeterIntervalDialog.UNABLE_TO_PARSE_NUMBER") + x); //$NON-NLS-1$
            }
        } else if(s == m_Cancel){
            // Closing through Cancel leaves m_IsFinished false, so the caller treats the interval
            // as unchanged.
            dispose();
        }
    }
    
    /**
     * True only after OK was pressed and every number parsed.
     */
    public boolean isFinished(){
        return m_IsFinished;
    }

    /**
     * Shared row helper. The label key it builds must match an entry in LABELS.
     */
    private void label(JComponent content, String name, String label) {
        String key = name + "-" + LABEL;
        content.add(key, new JLabel(label));
        m_Layout.vCenter(key, name);
        m_Layout.stickLeft(key);
    }
    
    /**
     * private attributes
     */
    private static final String LABEL = "label";
    private JTextField  m_Name = new JTextField();
    private JTextField m_Min = new JTextField();
    private JTextField m_Max = new JTextField();
    private ColorViewPanel m_Fill = new ColorViewPanel();
    private ColorViewPanel m_Line = new ColorViewPanel();
    /**
     * Receives the line width through setValue, and OK reads it back through getIntValue.
     */
    private UnitField m_Width = new UnitField();
    private JButton m_Ok = SwingFactory.newOkButton();
    private JButton m_Cancel = SwingFactory.newCancelButton();
    private boolean m_IsFinished;
}
