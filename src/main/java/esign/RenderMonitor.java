package esign;

/**
 * Follows one rendering at a time and lets another thread cancel it. The renderer checks the
 * flag between bars; the progress itself is not shown.
 */
public final class RenderMonitor implements ProgressListener {

    private volatile boolean canceled;

    public RenderMonitor() {
    }

    @Override
    public final void updateStatus(String message, int totalWork) {
    }

    @Override
    public final void done() {
    }

    @Override
    public final void setMessage(String message) {
    }

    @Override
    public final void setFraction(double fraction) {
    }

    @Override
    public final void advance(int units) {
    }

    @Override
    public final boolean isCanceled() {

        return canceled;
    }

    /**
     * The flag stays until it is cleared, so clear it before the next rendering.
     */
    @Override
    public final void setCanceled(boolean canceled) {

        this.canceled = canceled;
    }
}
