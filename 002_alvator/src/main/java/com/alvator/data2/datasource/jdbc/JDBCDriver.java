/*
 * Describes one JDBC driver read from an XML element's name, class and url attributes, and records
 * whether its class can be loaded in this JVM. That availability decides both the sort order, with
 * loadable drivers first and then by name, and the icon, green when loadable and red otherwise.
 */
package com.alvator.data2.datasource.jdbc;

import org.jdom.Element;
import com.alvator.ui.IRenderable;
import com.alvator.ui.Icons;

import java.awt.Color;

import javax.swing.Icon;

public class
    JDBCDriver
    	implements IRenderable,
			Comparable<JDBCDriver>  
{   
		public final String name;
        public final String cls;
        public final String url;
        
        private boolean    m_Exists;
        
        /** Construct a driver description from XML. 
         * @param assumeExists The JDBC jars can be assumed to be available
         * 	locally.
         * @param driver Description of a driver.
         */
        public
    JDBCDriver(boolean assumeExists, Element driver)  
        {
            name = driver.getAttributeValue("name");
            cls = driver.getAttributeValue("class");
            url = driver.getAttributeValue("url");

            // With assumeExists the class loading probe is skipped and the driver counts as
            // available.
            if(assumeExists)
                m_Exists = true;
            else {
                try {
                    // see if we can find the driver locally to see if it runs in this JVM
                    ClassLoader loader = Thread.currentThread().getContextClassLoader();
                    // Loading with initialize false finds the class through the context class
                    // loader without running its static initialisers. Any Throwable, such as
                    // ClassNotFoundException, a LinkageError or a missing class attribute, marks
                    // the driver as unavailable.
                    Class.forName(cls, false, loader);
                    m_Exists = true;
                } catch(Throwable t) {
                    m_Exists = false;
                }
            }
        }
        
            public boolean
        exists()
        {
            return(m_Exists);
        }

         @Override 
        public int
    compareTo(JDBCDriver o)
        {
            // Availability wins first: an available "b" sorts before a missing "a", and two
            // drivers with equal availability compare by name with String.compareTo.
            if(m_Exists && !o.m_Exists)
                return(-1);
            if(o.m_Exists && !m_Exists)
                return(1);
            return(name.compareTo(o.name));
        }
        @Override 
            public String   
        getName()
        {
            return(name);
        }
        
        @Override 
            public Icon     
        getIcon()
        {
            if(m_Exists)
                return(GREEN);
            return(RED);
        }
        
            @Override 
        public String
    toString()
        {
            return(name);
        }
        
        /**
         * One pair of icons is shared by every driver instance.
         */
        static final Icon RED = Icons.getColourIcon(Color.RED);
        static final Icon GREEN = Icons.getColourIcon(Color.GREEN);
  }
