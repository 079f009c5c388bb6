package esign;

/**
 * a Runnable that is capable of setting the progress event
 *
 */
final class DisplayTask implements Runnable {

	/**
	 * Text and total work are fixed at construction; run passes them to updateStatus unchanged.
	 */
	private SwingProgressListener target;
	private String text;
	private int totalWork;
	
	
	DisplayTask(SwingProgressListener keeper, String value, int totalWork) {
        target = keeper;
		text = value;
		this.totalWork = totalWork;
	}
	
	
	/**
	 * do the runnable job
	 */
	@Override
	public final void run() {
		target.updateStatus(text, totalWork);
	}

}
