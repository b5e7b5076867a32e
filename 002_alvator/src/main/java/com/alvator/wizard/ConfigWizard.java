package com.alvator.wizard;

import com.alvator.arch.ElxLoggerJ;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * A configuration driven wizard.
 * <p>
 * This class provides basic support for loading wizards from an XML config. 
 * 
 */
public abstract class ConfigWizard
    extends com.alvator.ui.wizard.Wizard
{

    /**
     * Constructor.
     * @param name The name.
     */
    public ConfigWizard( String name )
    {
        // buildPages runs inside this constructor, before a subclass's own field initialisers, so
        // getConfigStream and getIconResource must not rely on subclass fields.
        super( name );
        buildPages();
    }

    /**
     * Get the types.
     *
     * @return Get the types.
     */
    public Element[] getTypes()
    {
        // Returns the root's "type" children in document order; needs the config to have loaded.
        List list = m_ConfigDocument.getRootElement().getChildren( "type" );
        Element[] elements = new Element[list.size()];
        list.toArray( elements );
        return elements;
    }

    /**
     * Get a named child element.
     * 
     * @param name The name of the child element to get.
     * @return The child element for the specified name.
     */
    public Element getElement( String name )
    {
        return m_ConfigDocument.getRootElement().getChild( name );
    }
    
    /**
     * Build the pages based on the config.
     */
    protected void buildPages()
    {
        SAXBuilder builder = new SAXBuilder();
        
        // A failed read or a missing "wizard" element is logged, and no further pages are built
        // from config.
        try
        {
            m_ConfigDocument =  builder.build( getConfigStream() );
            buildPages( m_ConfigDocument.getRootElement().getChild( "wizard" ) );
        }
        catch (Exception e)
        {
            m_Log.error("Can't read config: "+e, e);
        }
    }
    
    /**
     * Build pages from config.
     * 
     * @param parent The parent element.
     */
    protected void buildPages( Element parent )
    {
        //
        // Iterate through the pages.
        //
        List pages = parent.getChildren( "page" );
        
        Iterator iterator = pages.iterator();
        
        Element pageElement;
        
        while (iterator.hasNext())
        {
            pageElement = (Element)iterator.next();
            String className = pageElement.getAttributeValue( "class" );
            // A page element without a class attribute is skipped without a log entry.
            if (className != null)
            {
                try
                {
                    // The class needs a public no-argument constructor and must implement
                    // IWizardPage; a failure is logged and only that page is skipped.
                    Class pageClazz = Class.forName( className );
                    m_Log.debug( "WizardPage :"+className);
                    
                    com.alvator.ui.wizard.IWizardPage page = (com.alvator.ui.wizard.IWizardPage)pageClazz.newInstance();
                    
                    page.setWizard( this );
                    // A missing icon attribute passes null to getIconResource.
                    page.setIcon( getIconResource( pageElement.getAttributeValue( "icon" ) ) );
                    
                    if (page instanceof IConfigWizardPage)
                    {
                        ((IConfigWizardPage)page).config( pageElement );
                    }
                    
                    // Pages are added in document order.
                    m_Pages.add( page );
                }
                catch (Exception e)
                {
                    m_Log.error("Can't load wizard page: "+e, e);
                }
            }
        }
    }
    
    /**
     * Get the config stream.
     * 
     * @return The config stream.
     */
    protected abstract InputStream getConfigStream();
    
    /**
     * Get an icon.
     * 
     * @param name The icon resource name.
     * @return The named icon.
     */
    public abstract Icon getIconResource(String name);
    
    /**
     * The config document.
     */
    private Document m_ConfigDocument;
    
    /**
     * The logger.
     */
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger( ConfigWizard.class );
}
