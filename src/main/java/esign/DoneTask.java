package esign;

/**
 * a Runnable that reports the end of the progress
 *
 */
final class DoneTask implements Runnable {

	/**
	 * run only calls done on the listener given at construction.
	 */
	private SwingProgressListener target;
	
	DoneTask(SwingProgressListener keeper) {
		target = keeper;
	}
	
	
	/**
	 * do the runnable job
	 */
	@Override
	public final void run() {
		target.done();
	}

}
