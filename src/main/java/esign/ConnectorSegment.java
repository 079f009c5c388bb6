/*
 * Holds position, handle sizes and end anchors for one connector segment; the constructor sets
 * none of them.
 */
package esign;

final class ConnectorSegment {
    int id;
    int x;
    int y;
    int handleWidth;
    int handleHeight;
    int handleSpacing;
    Anchor startAnchor;
    Anchor endAnchor;

    ConnectorSegment(ConnectionOwner connectionOwner) {
    }
}
