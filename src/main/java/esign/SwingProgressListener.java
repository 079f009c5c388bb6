/*
 * Forwards progress calls to a TaskProgressBar. Calls that change the bar are reposted to the
 * Swing event thread, so the bar is only changed there.
 */
package esign;

import java.awt.EventQueue;

import javax.swing.RepaintManager;

/**
 * Connects a <code>ProgressListener</code> interface to the <code>TaskProgressBar</code> class.
 */
public final class SwingProgressListener implements ProgressListener {

    private TaskProgressBar target;
    private boolean repaintOnProgress;
    private boolean canceled;

    public SwingProgressListener(TaskProgressBar target, boolean repaintOnProgress) {

        this.target = target;
        this.repaintOnProgress = repaintOnProgress;
    }

    @Override
    public final void updateStatus(String message, int totalWork) {

        // Off the event thread the call is queued as a task and returns at once. A totalWork of -1
        // selects an indeterminate bar.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new DisplayTask(this, message, totalWork));
            return;
        }
        if (totalWork == -1) {
            target.startIndeterminate();
        } else {

            // Just ignore the message
            target.startDeterminate(totalWork);
        }
    }

    @Override
    public final void done() {

        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new DoneTask(this));
            return;
        }
        // Advances the bar once more before finishing it.
        target.advance();
        target.done();
    }

    @Override
    public final void setMessage(String value) {

        // Just ignore the message
    }

    @Override
    public final void setFraction(double fraction) {

        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new FractionUpdateTask(this, fraction));
            return;
        }

        // Advance the progress meter
        if (target.addProgress(fraction) && repaintOnProgress) {
            RepaintManager manager = RepaintManager.currentManager(target);
            manager.markCompletelyDirty(target);
            manager.paintDirtyRegions();
        }
    }

    @Override
    public final void advance(int units) {

        // Passes the unit count unchanged as the fraction.
        setFraction(units);
    }

    @Override
    public final boolean isCanceled() {

        // Only setCanceled changes this flag; the renderer polls it once per bar.
        return canceled;
    }

    @Override
    public final void setCanceled(boolean value) {

        canceled = value;
    }
}
