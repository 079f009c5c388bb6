/*
 * Renders a job's parameters as a Callable, stores the result on the job and returns it.
 */
package esign;

import java.util.concurrent.Callable;

final class ComputeTask implements Callable {

    private Job job;

    ComputeTask(final Job job) {
        this.job = job;
    }

    public final Object call() {
        // A batched job renders only the first parameter's outline.
        if (job.batched) {
            job.result = job.renderer.render(new Parameter[] {new Parameter(null, null, null, null, job.parameters[0].outline)});
        } else {
            job.result = job.renderer.render(job.parameters);
        }
        return job.result;
    }

}
