package esign;

public final class SampleParams
{
    public int samples;
    public int resolution;
    /**
     * This default of 4.0 remains in effect when only the sample count is given. No constructor
     * sets resolution, so it stays 0.
     */
    public double spacing = 4.0f;
    /**
     * The current value, when the sample is a shape parameter.
     */
    public double value;

    public SampleParams(final double pSpacing, final int pSamples)
    {
        spacing = pSpacing;
        samples = pSamples;
    }

    public SampleParams(final int pSamples)
    {
        samples = pSamples;
    }



}
