package esign;

/**
 * a Runnable that is capable of setting the progress event
 *
 */
final class FractionUpdateTask implements Runnable {

	/**
	 * Listener and fraction are fixed at construction; run applies exactly those values.
	 */
	private SwingProgressListener target;
	private double fraction;
	
	FractionUpdateTask(SwingProgressListener keeper, double value) {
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
