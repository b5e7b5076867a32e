/*
 * Runs a shape through an optional pre transform, then the subclass's transformImpl, then an
 * optional post transform, with each output feeding the next step.
 */
package com.alvator.graphics.util;

import java.awt.Shape;

abstract class AbstractTransform implements Transform
{
	public final void concatenate(Transform next)
	{
		// Later calls are handed on to the existing pre transform instead of replacing it.
		if (m_PreTransform == null)
			m_PreTransform = next;
		else
			m_PreTransform.concatenate(next);
	}
	public final void preConcatenate(Transform next)
	{
		if (m_PostTransform == null)
			m_PostTransform = next;
		else
			m_PostTransform.preConcatenate(next);
	}
	public final Shape transform(Shape shape)
	{
		Shape s = shape;
		if (m_PreTransform != null)
			s = m_PreTransform.transform(s);
		s = transformImpl(s);
		if (m_PostTransform != null)
			s = m_PostTransform.transform(s);
		return s;
	}
	public abstract Shape transformImpl(Shape shape);
	Transform m_PreTransform;
	Transform m_PostTransform;
}
