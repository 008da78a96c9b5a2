/*
 * Runs the shared TransferCheck scenarios through FTPUtil against an embedded Apache FtpServer.
 * Each test starts the server on a fixed local port with one writable user, whose home is a fresh
 * temporary folder. The abstract operations of TransferCheck are forwarded straight to a single
 * FTPUtil instance, so the base class drives the calls and this class only picks the server setup
 * and the connection mode. Tests cover passive mode, active mode, a refused login, and a server
 * that refuses active data connections.
 */
package kr.co.cyvonor.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.co.cyvonor.core.exception.StcreativeCoreException;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * FTPUtil against Apache FtpServer on this machine.
 */
public class FTPUtilTest extends TransferCheck {

	/**
	 * Read from the ftp.port system property, with 2121 as the default, so a run can move the
	 * server off a port that is already in use.
	 */
	private static final int PORT = Integer.getInteger("ftp.port", 2121);

	private FtpServer server;
	private File root;
	private FTPUtil ftp = new FTPUtil();

	@Before
	public void startServer() throws Exception {
		// Uses the tmp rule inherited from TransferCheck, so the server root is deleted after each
		// test.
		root = tmp.newFolder("ftproot");
		startServer(true);
	}

	/**
	 * Active data connections are allowed only when activeEnabled is true, which lets one test
	 * stand up a server that accepts passive mode alone.
	 */
	private void startServer(boolean activeEnabled) throws Exception {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(PORT);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setActiveEnabled(activeEnabled);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		serverFactory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("ftpuser");
		user.setPassword("ftppass");
		user.setHomeDirectory(root.getPath());
		// WritePermission lets the user upload, create folders and delete; the transfer checks
		// need all three.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		serverFactory.setUserManager(users);
		server = serverFactory.createServer();
		server.start();
	}

	/**
	 * Stops whichever server the test ended with, including the one restarted by
	 * passiveModeHoldsFromTheFirstCallWhenActiveIsRefused.
	 */
	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void passiveMode() throws Exception {
		init();
		checkTransfers("/passive", new File(root, "passive"));
		checkRelativeFolder("relative", new File(root, "relative"));
	}

	@Test(expected = StcreativeCoreException.class)
	public void wrongPasswordIsRefusedAtInit() throws Exception {
		// The final true asks for passive mode, as init does; the wrong password is expected to
		// surface from init itself as StcreativeCoreException.
		ftp.init("127.0.0.1", "ftpuser", "wrong", PORT, true);
	}

	@Test
	public void activeMode() throws Exception {
		// false selects active mode, in which the server opens the data connection back to the
		// client.
		ftp.init("127.0.0.1", "ftpuser", "ftppass", PORT, false);
		checkTransfers("/active", new File(root, "active"));
	}

	@Test
	public void passiveModeHoldsFromTheFirstCallWhenActiveIsRefused() throws Exception {
		// Restarts the server with active data connections disabled, so any transfer tried in
		// active mode fails.
		server.stop();
		startServer(false);
		File docs = new File(root, "docs");
		FileUtils.writeStringToFile(new File(docs, "a.txt"), "a", "UTF-8");
		File local = tmp.newFolder("local");

		// Each operation runs on a fresh session, so both the very first download and the first
		// delete after login must already use passive mode.
		init();
		assertTrue(ftp.download("/docs", "a.txt", local.getPath()));
		assertEquals("a", FileUtils.readFileToString(new File(local, "a.txt"), "UTF-8"));
		ftp.disconnection();

		init();
		assertTrue(ftp.deleteDirectory("/docs", true));
		assertFalse(docs.exists());
		ftp.disconnection();
	}

	/**
	 * Each override below forwards one TransferCheck operation to the same FTPUtil instance, which
	 * holds the connection between calls.
	 */
	boolean upload(String remoteDir, String file) throws Exception {
		return ftp.upload(remoteDir, file);
	}

	Map<String, Boolean> upload(String remoteDir, List<String> files) throws Exception {
		return ftp.upload(remoteDir, files);
	}

	boolean download(String remoteDir, String name, String fileName) throws Exception {
		return ftp.download(remoteDir, name, fileName);
	}

	Map<String, Boolean> download(String remoteDir, List<String> names, String directoryName) throws Exception {
		return ftp.download(remoteDir, names, directoryName);
	}

	boolean deleteFile(String remoteDir, String name) {
		return ftp.deleteFile(remoteDir, name);
	}

	boolean deleteDirectory(String remoteDir, Boolean force) {
		try {
			// Apache FtpServer, unlike a Unix FTP server, refuses to remove the working directory
			ftp.ftpClient.changeWorkingDirectory("/");
		} catch (IOException e) {
			// A failed directory change is wrapped as an unchecked exception because the abstract
			// signature declares none.
			throw new IllegalStateException(e);
		}
		return force == null ? ftp.deleteDirectory(remoteDir) : ftp.deleteDirectory(remoteDir, force);
	}

	void disconnection() {
		ftp.disconnection();
	}

	void init() throws Exception {
		ftp.init("127.0.0.1", "ftpuser", "ftppass", PORT, true);
	}
}
