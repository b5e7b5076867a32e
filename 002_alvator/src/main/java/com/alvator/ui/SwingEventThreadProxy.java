/*
 * Puts an object behind a dynamic proxy of one interface so that its calls run on the Swing event
 * dispatch thread. Calls made on that thread run at once and return the target's result, while
 * calls from any other thread are queued with invokeLater. newInstance builds the proxy with the
 * context class loader and a handler that holds the target.
 */
package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

public class SwingEventThreadProxy<T> implements InvocationHandler
    {
    public static <T> T newInstance (Class<T> theInterface, T target)
        {
        return theInterface.cast (Proxy.newProxyInstance (
            Thread.currentThread ().getContextClassLoader (),
            new Class[]
                {
                theInterface
                },
            new SwingEventThreadProxy<T> (target)));
        }
    public SwingEventThreadProxy (T target)
        {
        m_T = target;
        }
    public Object invoke (Object proxy, final Method method, final Object[] args)
        throws Throwable
        {
        if (method.getName ().equals ("equals"))
            {
            // Compares by identity of the proxy itself, so a proxy equals only itself and never
            // its target or another proxy around the same target.
            return (proxy == args[0]);
            }
        else if (method.getName ().equals ("hashCode"))
            {
            // Passed straight to the target on any thread, so the proxy hashes like its target.
            return method.invoke (m_T, args);
            }
        else if (SwingUtilities.isEventDispatchThread ())
            {
            try
                {
                return method.invoke (m_T, args);
                }
            catch (InvocationTargetException e)
                {
                // Rethrows what the target threw rather than the reflective wrapper.
                throw e.getCause ();
                }
            }
        // Off the event thread the call is queued and its result is discarded.
        SwingUtilities.invokeLater (new Runnable ()
            {
            public void run ()
                {
                try
                    {
                    method.invoke (m_T, args);
                    }
                catch (Throwable t)
                    {
                    // A queued call has no caller left to receive its failure, so the failure is
                    // only logged.
                    m_Log.warn ("Error in proxy invoke", t);
                    }
                }
            });
        return null;
        }
    private T m_T;
    private static final ElxLoggerJ m_Log = ElxLoggerJ
            .getLogger (SwingEventThreadProxy.class);
    }
