package com.belretra.xml;

import com.thoughtworks.xstream.converters.Converter;

/**
 * Base of converters that map an object onto their own node layout; subclasses implement
 * canConvert, marshal and unmarshal.
 */
public abstract class MappingConverter implements Converter {
}
