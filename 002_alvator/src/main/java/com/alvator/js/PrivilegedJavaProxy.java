package com.alvator.js;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * A dynamic proxy that gives scripts only the methods of an interface, each call on the target
 * running with the target's own privileges (doPrivileged), unless the interface method is marked
 * DontWrapWithDoPrivileged.
 */
public class PrivilegedJavaProxy implements InvocationHandler
{
	public static Object getProxy(Class theInterface, Object target)
	{
		return Proxy.newProxyInstance(theInterface.getClassLoader(), new Class[] { theInterface },
			new PrivilegedJavaProxy(target));
	}

	public PrivilegedJavaProxy(Object target)
	{
		m_Target = target;
	}

	@SuppressWarnings("removal")
	public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable
	{
		try {
			if (method.isAnnotationPresent(DontWrapWithDoPrivileged.class))
				return method.invoke(m_Target, args);
			return AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
				public Object run() throws Exception
				{
					return method.invoke(m_Target, args);
				}
			});
		} catch (PrivilegedActionException ex) {
			throw unwrap(ex.getException());
		} catch (InvocationTargetException ex) {
			throw ex.getCause();
		}
	}

	private static Throwable unwrap(Throwable ex)
	{
		return ex instanceof InvocationTargetException ? ex.getCause() : ex;
	}

	private final Object m_Target;
}
