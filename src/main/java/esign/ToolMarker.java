/*
 * Declares no members, so implementing it adds only this type.
 */
package esign;

public interface ToolMarker
{
}
