package com.alvator.data2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Orders parameters so that each one comes after the parameters it depends on. Otherwise the
 * given order is kept; parameters with unresolved or circular dependencies go last.
 */
public class SortParameters {

	public static List<Parameter> sort(Collection<Parameter> params) {
		List<Parameter> result = new ArrayList<Parameter>();
		if (params == null)
			return result;
		List<Parameter> remaining = new ArrayList<Parameter>(params);
		Set<String> placed = new HashSet<String>();
		boolean progress = true;
		while (!remaining.isEmpty() && progress) {
			progress = false;
			for (Parameter p : new ArrayList<Parameter>(remaining)) {
				boolean ready = true;
				for (String d : p.getDependencies())
					ready &= placed.contains(d);
				if (ready) {
					result.add(p);
					placed.add(p.getName());
					remaining.remove(p);
					progress = true;
				}
			}
		}
		result.addAll(remaining);
		return result;
	}
}
