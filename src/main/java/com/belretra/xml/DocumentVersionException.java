package com.belretra.xml;

/**
 * Thrown when a document has a version that no profile supports. Unchecked and not a
 * ConversionException, so that XStream passes it on as the cause of the ConversionException
 * it raises while reading.
 */
public class DocumentVersionException extends RuntimeException {
	public DocumentVersionException(String message) {
		super(message);
	}
}
