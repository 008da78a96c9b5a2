/*
 * Checks RequestUtil's MAC address helpers. The address reported for this machine must be a
 * nonzero six-byte address in colon form that belongs to one of its network interfaces.
 * ParseMacAddress must pick the first nonzero address from command output in either separator
 * form.
 */
package kr.co.cyvonor.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;

public class RequestUtilTest {

	@Test
	public void macAddressIsThisMachinesFirstNonZeroAddress() throws Exception {
		String mac = RequestUtil.getMacAddress();
		assertTrue(String.valueOf(mac), mac != null && mac.matches("\\p{XDigit}{2}(:\\p{XDigit}{2}){5}"));
		assertTrue(mac, !mac.equals("00:00:00:00:00:00"));
		StringBuilder hardware = new StringBuilder();
		for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] address = network.getHardwareAddress();
			if (address != null && address.length == 6) {
				// Each six-byte hardware address is listed in lower case with a leading space, so
				// the reported address can be matched as a whole token.
				hardware.append(String.format(" %02x:%02x:%02x:%02x:%02x:%02x", address[0], address[1], address[2], address[3], address[4], address[5]));
			}
		}
		assertTrue(hardware.toString(), hardware.toString().contains(" " + mac.toLowerCase()));
		assertEquals(mac, RequestUtil.getShortMacAddress());
	}

	@Test
	public void parseMacAddressSkipsZerosInBothForms() {
		// The all-zero address ahead of the real one is skipped, and case and separators come back
		// exactly as written.
		assertEquals("0A-1B-2C-3D-4E-5F", RequestUtil.ParseMacAddress("x 00-00-00-00-00-00 y 0A-1B-2C-3D-4E-5F z"));
		assertEquals("02:fc:00:00:00:01", RequestUtil.ParseMacAddress("lo ether 00:00:00:00:00:00\neth0 ether 02:fc:00:00:00:01  txqueuelen"));
	}
}
