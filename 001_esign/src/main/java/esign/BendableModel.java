package esign;

import java.util.List;

public interface BendableModel
extends EditPartHost {
    /**
     * BendpointEditPolicy casts this result to LinkModel, so it must be one there.
     */
    Element2 getSource();

    List getChildren();

    List getSegments();

    Element2 getDefaultPoint();

    void setProperty(Element2 element, Object value);
}
