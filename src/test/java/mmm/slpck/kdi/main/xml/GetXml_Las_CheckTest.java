/*
 * Drives GetXml_Las_Check through start against the served back end. The right password is
 * expected to give result code 0, a second account code 5, a wrong password code 3 with the
 * server's text, and a stopped server a null result.
 */
package mmm.slpck.kdi.main.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import mmm.slpck.kdi.StandIn;
import mmm.slpck.kdi.util.clss.ResultInfo;

public class GetXml_Las_CheckTest extends StandIn {

	@Test
	public void rightPasswordLogsInWrongOneGivesTheServersMessage() {
		assertEquals("0", new GetXml_Las_Check("20230001", "pass1", "EU").start().getResult());
		assertEquals("5", new GetXml_Las_Check("E4001", "pay1", "EU").start().getResult());
		ResultInfo wrong = new GetXml_Las_Check("20230001", "nope", "EU").start();
		assertEquals("3", wrong.getResult());
		assertEquals("The password is wrong.", wrong.getResultMsg());
	}

	@Test
	public void noServerGivesNull() {
		stopServer();
		assertNull(new GetXml_Las_Check("20230001", "pass1", "EU").start());
	}
}
