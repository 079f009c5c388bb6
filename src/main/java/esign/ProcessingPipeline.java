/*
 * Runs processors in the order they were added and hands each the same parameter map; setParameter
 * replaces the value of an existing key. The processContext argument is not used.
 */
package esign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ProcessingPipeline {
    private ArrayList processors = new ArrayList();
    private Map parameters = new HashMap();

    public final void addProcessor(Processor processor) {
        this.processors.add(processor);
    }

    public final void setParameter(String key, Object value) {
        this.parameters.put(key, value);
    }

    protected final void process(ProcessContext processContext) {
        Iterator iterator = this.processors.iterator();
        while (iterator.hasNext()) {
            Processor processor = (Processor)iterator.next();
            processor.apply(this.parameters);
        }
    }
}
