package esign;

/**
 * Condition that a part found under the pointer must meet to become the target.
 */
public interface FeedbackListener
{
    boolean accept( EditPartHost part );
}
