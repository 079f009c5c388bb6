package esign;

import java.util.ArrayList;

/**
 * Keeps messages and errors in the order they came, to be shown or logged together.
 */
public final class MessageLog implements MessageSink, ErrorLog {

	private final ArrayList<String> entries = new ArrayList<String>();

	@Override
	public final void addMessage(String message) {
		entries.add(message);
	}

	@Override
	public final void addError(String error) {
		entries.add(error);
	}

	public final void clear() {
		entries.clear();
	}

	/**
	 * @return the number of messages and errors
	 */
	public final int size() {
		return entries.size();
	}

	/**
	 * @return all entries, one per line
	 */
	public final String getText() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < entries.size(); i++) {
			if (i > 0)
				sb.append('\n');
			sb.append(entries.get(i));
		}
		return sb.toString();
	}
}
