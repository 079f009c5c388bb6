package esign;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored settings of a photo project by name: texts, numbers, the crop rectangle and the
 * scene ("scene", a ProcessContext).
 */
public final class SceneProperties {

    private final Map values = new HashMap();

    /**
     * @return the value, null if there is none
     */
    public final Object getProperty(String key) {
        return values.get(key);
    }

    /**
     * @param value the value, null to remove it
     */
    public final void setProperty(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
