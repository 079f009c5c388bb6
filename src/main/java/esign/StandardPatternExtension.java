package esign;

import com.belretra.parquet.pattern.PatternDefinition;
import com.thoughtworks.xstream.XStream;

/**
 * The extension of the pattern library for the standard pattern files: their root node
 * "pattern-definition", written and read by PatternDefinitionConverter.
 */
public class StandardPatternExtension {

	public StandardPatternExtension() {
	}

	/**
	 * Sets up the XStream with which the library reads and writes its pattern files.
	 */
	public void configure(XStream xs) {
		xs.alias("pattern-definition", PatternDefinition.class);
		xs.registerConverter(new PatternDefinitionConverter(null, null, null, null, null));
	}
}
