package esign;

import java.util.Map;

/**
 * Gives a shape the shared material its XML names by id ("#0", ...), once every material of the
 * scene has been read.
 */
final class MaterialLinkAction implements Processor {

    private final String materialId;
    private final DiagramShape shape;

    MaterialLinkAction(AbstractFigureConverter converter, String materialId, DiagramShape shape) {
        this.materialId = materialId;
        this.shape = shape;
    }

    /**
     * An id without a material leaves the shape without one.
     */
    public final void apply(Map parameters) {
        shape.setMaterial(parameters.get(materialId));
    }
}
