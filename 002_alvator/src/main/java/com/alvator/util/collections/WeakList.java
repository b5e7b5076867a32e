package com.alvator.util.collections;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list that holds its elements weakly: an element no longer used elsewhere drops out.
 */
public class WeakList<T> implements Iterable<T>
{
	public synchronized void add(T item)
	{
		m_Items.add(new WeakReference<T>(item));
	}

	public synchronized void remove(T item)
	{
		for (Iterator<WeakReference<T>> it = m_Items.iterator(); it.hasNext();) {
			T t = it.next().get();
			if (t == null || t == item)
				it.remove();
		}
	}

	/**
	 * Iterates over a snapshot of the elements still held.
	 */
	@Override
	public synchronized Iterator<T> iterator()
	{
		List<T> live = new ArrayList<T>();
		for (Iterator<WeakReference<T>> it = m_Items.iterator(); it.hasNext();) {
			T t = it.next().get();
			if (t == null)
				it.remove();
			else
				live.add(t);
		}
		return live.iterator();
	}

	private final List<WeakReference<T>> m_Items = new ArrayList<WeakReference<T>>();
}
