package esign;

import javax.swing.JProgressBar;

/**
 * Progress bar showing the progress of a running task.
 */
public class TaskProgressBar extends JProgressBar
{
    /**
     * The bar starts as indeterminate, so done() has no effect until startDeterminate is called.
     */
    private boolean indeterminateMode = true;
    private double total;
    private double progress;

    /**
     * Put progress bar in a mode which does not report process milestones.
     */
    public final void startIndeterminate()
    {
        done();
        setIndeterminate(true);
        indeterminateMode = true;
    }

    /**
     * Start a process with a given total number of steps.
     */
    public final void startDeterminate(final int pTotal)
    {
        done();
        setIndeterminate(false);
        total = pTotal;
        progress = 0.0f;
        setMinimum(0);
        // The bar uses a fixed 0..1000 scale, and progress is mapped to per mille. For example,
        // with total 40 and progress 10, the value is 250.
        setMaximum(1000);
        setValue(0);
        indeterminateMode = false;
    }

    /**
     * Signal completion of operation by resetting the bar.
     */
    public void done()
    {
        // done() resets only a determinate bar. Both start methods call it first to clear any
        // previous run.
        if (!indeterminateMode)
        {
            setMinimum(0);
            setMaximum(0);
            setValue(0);
        }
    }

    /**
     * Advance progress to the total.
     */
    public final void advance()
    {
        // This adds whatever remains of the total, which fills the bar to 1000.
        addProgress(total - progress);
    }

    /**
     * Add a progress increment.
     * @return true if the visual progress was changed.
     */
    public final boolean addProgress(final double pProgress)
    {
        if (pProgress != 0 && !indeterminateMode)
        {
            progress += pProgress;
            // Progress is clamped to 0..total. With a total of 0 the computed value is 0.
            if (progress > total) progress = total;
            if (progress < 0.0) progress = 0.0f;
            int res = (int) (progress / total * 1000);
            // The displayed value never moves backwards. A negative increment lowers progress but
            // leaves the bar unchanged.
            if (getValue() < res)
            {
                setValue(res);
                return true;
            }
        }
        return false;
    }
}
