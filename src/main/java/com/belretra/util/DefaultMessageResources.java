package com.belretra.util;

/**
 * Messages taken from the localized strings of an application configuration.
 */
public final class DefaultMessageResources implements MessageResources
{
	private final ApplicationConfig config;

	public DefaultMessageResources(ApplicationConfig config)
	{
		this.config = config;
	}

	@Override
	public final String getString(String key)
	{
		String s = config.getLocalizedStringM(key);
		return s != null ? s : key;
	}
}
