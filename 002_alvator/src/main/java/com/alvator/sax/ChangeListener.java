package com.alvator.sax;

/** Told when a property or the structure of a bean changes. */
public interface ChangeListener
{
    /**
     * @param bean      the bean that changed.
     * @param property  the name of the changed property or structure.
     */
    void beanChanged(ChangeNotifier bean, String property);
}
