package esign;

/**
 * Collects the messages for the user that come up while a document is read.
 */
public interface MessageSink {

	void addMessage(String message);
}
