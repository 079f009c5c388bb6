package esign;

/**
 * a Runnable that is capable of setting the progress event
 *
 */
final class LengthUpdateTask implements Runnable {

	/**
	 * Listener and fraction are fixed at construction; run applies exactly those values.
	 */
	private SwingProgressListener target;
	private double fraction;
	
	LengthUpdateTask(SwingProgressListener keeper, double value) {
		target = keeper;
		fraction = value;
	}
	
	
	/**
	 * do the runnable job
	 */
	@Override
	public final void run() {
		target.setFraction(fraction);
	}

}
