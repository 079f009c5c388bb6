package esign;

/**
 * Passes the progress of one laying on to the progress of the whole floor as a share of it: the
 * laying's work, whatever its total, adds up to share units of the target.
 */
public final class Shading implements ProgressListener {

    private final ProgressListener target;
    private final int share;
    private int total = -1;
    private double worked;

    public Shading(ProgressListener target, int share) {
        this.target = target;
        this.share = share;
    }

    @Override
    public final void updateStatus(String message, int totalWork) {
        total = totalWork;
        worked = 0.0;
    }

    /**
     * Hands on what is left of the share.
     */
    @Override
    public final void done() {
        if (total > 0) {
            setFraction(total - worked);
        } else if (worked == 0.0) {
            worked = 1.0;
            target.setFraction(share);
        }
    }

    @Override
    public final void setMessage(String message) {
        target.setMessage(message);
    }

    /**
     * Adds work done in units of the laying's total; work beyond the total is dropped.
     */
    @Override
    public final void setFraction(double fraction) {
        if (total <= 0) {
            return;
        }
        double before = worked;
        worked = Math.min(total, worked + fraction);
        if (worked > before) {
            target.setFraction(share * (worked - before) / total);
        }
    }

    @Override
    public final void advance(int units) {
        setFraction(units);
    }

    @Override
    public final boolean isCanceled() {
        return target.isCanceled();
    }

    @Override
    public final void setCanceled(boolean canceled) {
        target.setCanceled(canceled);
    }
}
