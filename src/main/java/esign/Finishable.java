package esign;

/**
 * Any class wishing to be notified when finished can implement this
 * interface.
 */
public interface Finishable
{

    /**
     * Execute whatever is necessary when the object is finished.
     */
    void onFinish();

}
