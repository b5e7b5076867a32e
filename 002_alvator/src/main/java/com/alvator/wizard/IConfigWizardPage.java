package com.alvator.wizard;

import org.jdom.Element;
import com.alvator.ui.wizard.IWizardPage;

/**
 * An interface for the configuration of wizard pages.
 * 
 */
public interface IConfigWizardPage
    extends IWizardPage
{
    /**
     * Initialise the page with config elements.
     * 
     * @param element The config element.
     */
    public void config(Element element);
}
