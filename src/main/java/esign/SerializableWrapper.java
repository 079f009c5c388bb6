package esign;

import java.io.Serializable;

/**
 * A serializable {@link BaseWrapper}.
 *
 */
public final class SerializableWrapper extends BaseWrapper implements Serializable {

}
