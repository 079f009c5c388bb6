package esign;

import java.util.Map;

/**
 * A step run by a ProcessingPipeline once a scene has been read completely.
 */
public interface Processor {

    /**
     * @param parameters the pipeline's parameters, e.g. the materials by their ids ("#0", ...)
     */
    void apply(Map parameters);
}
