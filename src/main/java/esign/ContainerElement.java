/*
 * Element named "g" that passes a traversal on to its child nodes in order, skipping any child
 * that is not a VisitableElement.
 */
package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Node;

import java.util.Enumeration;

public final class ContainerElement
extends XmlElement {
    public ContainerElement() {
    }

    /**
     * name is ignored; null is passed to the superclass in its place.
     */
    public ContainerElement(String name, Document document) {
        super(null, document);
    }

    @Override
    public final String getLocalName() {
        return "g";
    }

    @Override
    protected final void visitChildren(TraversalContext traversalContext, boolean fast) {
        if (this.children != null) {
            Enumeration enumeration = this.children.elements();
            while (enumeration.hasMoreElements()) {
                VisitableElement element;
                Node node = (Node)enumeration.nextElement();
                if (!(node instanceof VisitableElement)) continue;
                element = (VisitableElement)node;
                element.accept(traversalContext, fast);
            }
        }
    }
}
