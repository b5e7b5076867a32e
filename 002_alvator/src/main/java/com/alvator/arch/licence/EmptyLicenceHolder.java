package com.alvator.arch.licence;

import nucleus.Elixir;

/**
 * Reads no licence file: it hands on the ILicence registered with Elixir.
 */
public class EmptyLicenceHolder implements ILicenceHolder
{
	@Override
	public ILicence getLicence()
	{
		return Elixir.get(ILicence.class);
	}
}
