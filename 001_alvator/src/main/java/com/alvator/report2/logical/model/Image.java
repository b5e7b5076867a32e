package com.alvator.report2.logical.model;

import java.awt.image.BufferedImage;

/** A picture in a box, fitted by its size mode and alignment. */
public class Image extends LogicalElement
{
    public Object getRaw () {return m_Raw;}
    public void setRaw (Object raw) {m_Raw = raw;}
    /** Where the picture came from, e.g. a URL or a name. */
    public String getPicture () {return m_Picture;}
    public void setPicture (String picture) {m_Picture = picture;}
    public String getSizeMode () {return m_SizeMode;}
    public void setSizeMode (String mode) {m_SizeMode = mode;}
    public String getHorizontalAlign () {return m_HAlign;}
    public void setHorizontalAlign (String a) {m_HAlign = a;}
    public String getVerticalAlign () {return m_VAlign;}
    public void setVerticalAlign (String a) {m_VAlign = a;}
    public BufferedImage getImage () {return m_Image;}
    public void setImage (BufferedImage image) {m_Image = image;}

    public String getKind ()
        {return "image";}

    private Object m_Raw;
    private String m_Picture;
    private String m_SizeMode;
    private String m_HAlign;
    private String m_VAlign;
    private BufferedImage m_Image;
}
