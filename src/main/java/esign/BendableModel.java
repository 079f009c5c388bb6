package esign;

import java.util.List;

public interface BendableModel
extends EditPartHost {
    /**
     * BendpointEditPolicy casts this result to LinkModel, so it must be one there.
     */
    Element2 getSource();

    List getChildren();

    /**
     * The links that end at this part.
     */
    List getSegments();

    /**
     * The links that start at this part.
     */
    List getSourceSegments();

    Element2 getDefaultPoint();

    void setProperty(Element2 element, Object value);
}
