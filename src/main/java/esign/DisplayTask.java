package esign;

/**
 * a Runnable that is capable of setting the progress event
 *
 */
final class DisplayTask implements Runnable {

	/**
	 * Text and step are fixed at construction; run passes them to updateStatus unchanged.
	 */
	private SwingProgressListener target;
	private String text;
	private int advance;
	
	
	DisplayTask(SwingProgressListener keeper, String value, int advance) {
        target = keeper;
		text = value;
		this.advance = advance;
	}
	
	
	/**
	 * do the runnable job
	 */
	@Override
	public final void run() {
		target.updateStatus(text, advance);
	}

}
