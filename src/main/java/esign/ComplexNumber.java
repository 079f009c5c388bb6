package esign;

/**
 * Complex number re + im·i, for formula functions whose results leave the real numbers.
 */
public final class ComplexNumber {

	private final double re;
	private final double im;

	public ComplexNumber(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public final double getReal() {
		return re;
	}

	public final double getImaginary() {
		return im;
	}

	/**
	 * tan(a + bi) = (sin 2a + i sinh 2b) / (cos 2a + cosh 2b).
	 */
	public final ComplexNumber tan() {
		double d = Math.cos(2 * re) + Math.cosh(2 * im);
		return new ComplexNumber(Math.sin(2 * re) / d, Math.sinh(2 * im) / d);
	}

	/**
	 * Principal value of acosh(z) = ln(z + sqrt(z + 1)·sqrt(z - 1)); acosh(0.5) = i·π/3.
	 */
	public final ComplexNumber acosh() {
		ComplexNumber s1 = sqrt(re + 1, im);
		ComplexNumber s2 = sqrt(re - 1, im);
		return log(re + s1.re * s2.re - s1.im * s2.im, im + s1.re * s2.im + s1.im * s2.re);
	}

	/**
	 * Principal value of atanh(z) = (ln(1 + z) - ln(1 - z)) / 2; atanh(2) = 0.549… + i·π/2.
	 */
	public final ComplexNumber atanh() {
		ComplexNumber l1 = log(1 + re, im);
		ComplexNumber l2 = log(1 - re, -im);
		return new ComplexNumber((l1.re - l2.re) / 2, (l1.im - l2.im) / 2);
	}

	/**
	 * Returns a number or complex number as complex number, other values as null.
	 */
	static ComplexNumber valueOf(Object o) {
		if (o instanceof ComplexNumber) {
			return (ComplexNumber) o;
		}
		if (o instanceof Number) {
			return new ComplexNumber(((Number) o).doubleValue(), 0);
		}
		return null;
	}

	private static ComplexNumber log(double re, double im) {
		return new ComplexNumber(Math.log(Math.hypot(re, im)), Math.atan2(im, re));
	}

	// Principal square root; the sign of the imaginary part follows im (also for -0.0).
	private static ComplexNumber sqrt(double re, double im) {
		double r = Math.hypot(re, im);
		return new ComplexNumber(Math.sqrt((r + re) / 2), Math.copySign(Math.sqrt((r - re) / 2), im));
	}
}
