/*
 * When run, activates the tool's pending task if one is set; otherwise does nothing.
 */
package esign;

final class RefreshTask implements Runnable
{
    private AbstractEditTool target;
    
    RefreshTask(final AbstractEditTool tool) {
        target = tool;
    }
    
    @Override
    public final void run() {
        if (target.pendingTask != null) {
            target.activatePending();
        }
    }
}
