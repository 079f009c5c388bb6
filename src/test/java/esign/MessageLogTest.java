/*
 * Checks that MessageLog, fed through both its MessageSink and ErrorLog types, joins its entries
 * with newlines in arrival order, and that clear leaves it empty.
 */
package esign;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageLogTest {

	@Test
	public void collectsMessagesAndErrorsInOrder() {
		MessageLog log = new MessageLog();
		((MessageSink) log).addMessage("customer 7 not found");
		((ErrorLog) log).addError("'e0.length': unknown variable");

		assertEquals(2, log.size());
		assertEquals("customer 7 not found\n'e0.length': unknown variable", log.getText());

		log.clear();
		assertEquals(0, log.size());
		assertEquals("", log.getText());
	}
}
