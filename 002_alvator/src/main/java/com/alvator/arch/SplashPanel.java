package com.alvator.arch;

import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Locale;

import javax.swing.JComponent;

import nucleus.Elixir;

public class SplashPanel extends JComponent {
	
	public SplashPanel() {
		initApp();
	}

	@Override
	public void paintComponent(Graphics g) {
		Dimension dims = getSize();
		g.setColor(Color.white);
		g.fillRect(0,0,dims.width,dims.height);
		// The image width is scaled to the panel width and its height by the same factor. A
		// 250x100 image in a 500 wide panel gives a factor of 2.0 and a height of 200.
		float factor = ((float) dims.width) / ((float) m_Image.getWidth(null));
		int height = (int) ((float) m_Image.getHeight(null) * factor);
		g.drawImage(m_Image,0,0,dims.width,height,null);
		g.setColor(Color.black);
		g.setFont(m_Font);				
		int x = 10;
		int y = dims.height - 60;	
		if (StringUtil.notEmpty(m_Copyright))
			y -= 20;
		Locale loc = Locale.getDefault();
		g.drawString(m_Build + " (" + loc + ")",x,y);	
		y += 20;
		g.drawString(m_Copyright,x,y);
		y += 20;
		g.drawString(m_Runtime,x,y);
	}

	private void initApp() {
		IApplication app = Elixir.get(IApplication.class);
		m_Image = app.getSplashImage();
		m_Build = app.getBuild();
		m_Copyright = app.getCopyright();
		// Built from standard system properties.
		m_Runtime = "This software is running on " + 
			System.getProperty("java.runtime.name") + " " +
			System.getProperty("java.runtime.version");
		repaint();
	}

	// ------------------------------------------------------------------------ 
	// Data
	// ------------------------------------------------------------------------ 
	private static final long serialVersionUID = 1L;

	private Image m_Image;
	private Font m_Font = new Font("SansSerif",Font.PLAIN,12);
	private String m_Build;
	private String m_Copyright;
	private String m_Runtime;

	// ------------------------------------------------------------------------ 
	// Static
	// ------------------------------------------------------------------------ 
	static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(SplashPanel.class);
}
