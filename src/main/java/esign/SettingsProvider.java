/*
 * Declares no members of its own and only extends ConfigSource.
 */
package esign;

public interface SettingsProvider extends ConfigSource {

}
