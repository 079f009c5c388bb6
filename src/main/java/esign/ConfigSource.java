package esign;

/**
 * A source of settings.
 */
public interface ConfigSource {
}
