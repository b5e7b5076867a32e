package com.alvator.ui;

import com.alvator.arch.IRenderable2;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders the elements (cells) in the list control. It basically
 * converts the elements to an actual text and applies the
 * attributes of the JList, such that the text appears
 * in the correct colour, font, orientation, etc.
 * <P>
 * Basically have to render each cell of the list with the correct
 * colours and font. The element in the cell may be of the type 
 * IRenderable, which itself has a label for its reading/textual 
 * description and an icon image for graphical display. In some 
 * case, the element in the cell might be of the type JLabel, just 
 * set the label to match the colour and font, no further processing
 * needed to be performed.
 * 
 * @see com.alvator.ui.IRenderable
 */
public class LCellRenderer extends JLabel 
						   implements ListCellRenderer<Object>
{
	/**
	 * Constructs an instance of the cell renderer.
	 */
	public LCellRenderer()
	{
		super();
		setOpaque(true);
		loadUI();
		// UIManager returns null when the look and feel lacks this key, so a 1 px empty border
		// stands in.
		if (m_NoFocusBorder == null)
			m_NoFocusBorder = new EmptyBorder(1, 1, 1, 1);
		setBorder(m_NoFocusBorder);
	}
	
	/**
	 * Called from the constructor, so an override runs before subclass fields are initialised.
	 */
	protected void loadUI()
	{
		m_NoFocusBorder = UIManager.getBorder("List.cellNoFocusBorder");
		m_FocusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
	}
	// implements javax.swing.ListCellRenderer
    public Component getListCellRendererComponent(  JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) 
    {
        setComponentOrientation(list.getComponentOrientation());

   		JLabel view = this;
   		// A JLabel element is styled and shown itself, in place of this renderer.
   		if (value instanceof JLabel)
   			view = (JLabel) value;

        view.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        view.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());

        view.setFont(list.getFont());
        view.setEnabled(list.isEnabled());
        view.setBorder(cellHasFocus ? m_FocusBorder : m_NoFocusBorder);

        // A JLabel keeps its own text and icon; only colours, font, enabled state and border come
        // from the list.
        if (value instanceof JLabel)
        	return view;

        // If the cell's element is of the type IRenderable (see class comment for more)    
        if (value instanceof IRenderable)
        {
        	final IRenderable renderable = (IRenderable) value;
        	view.setText(renderable.getName());
        	view.setIcon(renderable.getIcon());
        }
        else
        if (value instanceof IRenderable2)
        {
        	final IRenderable2 renderable = (IRenderable2) value;
        	view.setText(renderable.getRenderableName());
        	view.setIcon(renderable.getRenderableIcon());
        }
        else
        {
        	// Null shows as empty text. The icon is cleared because this one renderer is reused
        	// for every cell and would otherwise keep the previous cell's icon.
        	String stringValue = (value != null) ? value.toString() : ""; 
        	view.setText(stringValue);
        	view.setIcon(null);
        }
       
        return view;
    }
    
    private Border m_FocusBorder;
    private Border m_NoFocusBorder;
}
