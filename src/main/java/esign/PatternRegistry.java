package esign;

import com.belretra.parquet.pattern.Pattern;

/**
 * Derives a pattern from another one, e.g. a multi-column version of it.
 */
public abstract class PatternRegistry {

	public PatternRegistry() {
	}

	/**
	 * Returns the derived pattern; the input pattern stays unchanged.
	 */
	public abstract Pattern transform(Pattern pattern);
}
