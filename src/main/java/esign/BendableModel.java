package esign;

import java.util.List;

public interface BendableModel
extends EditPartHost {
    /**
     * BendpointEditPolicy casts this result to LinkModel, so it must be one there.
     */
    Figure getSource();

    List getChildren();

    /**
     * The links that end at this part.
     */
    List getSegments();

    /**
     * The links that start at this part.
     */
    List getSourceSegments();

    Figure getDefaultPoint();

    void setProperty(Figure element, Object value);
}
