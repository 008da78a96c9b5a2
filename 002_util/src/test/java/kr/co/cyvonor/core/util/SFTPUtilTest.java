/*
 * Runs the shared TransferCheck scenarios through SFTPUtil against an SSH server, with host, user,
 * password and port taken from system properties. Because the user is jailed, a remote path as the
 * client sees it lives at ROOT plus that path on this machine's disk, so results are checked
 * directly as local files. Remote folder names carry System.nanoTime so that repeated runs do not
 * collide.
 */
package kr.co.cyvonor.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.List;
import java.util.Map;

import kr.co.cyvonor.core.exception.StcreativeCoreException;

import org.junit.Test;

/**
 * SFTPUtil against OpenSSH on this machine (started by .ci/run), its user jailed in sftp.root.
 */
public class SFTPUtilTest extends TransferCheck {

	/**
	 * The folder on this machine that the jailed user's paths resolve under; it defaults to
	 * /srv/sftp.
	 */
	private static final String ROOT = System.getProperty("sftp.root", "/srv/sftp");

	private SFTPUtil ftp = new SFTPUtil();

	@Test
	public void transfersOverSftp() throws Exception {
		init();
		String remoteDir = "/data/sftputil-" + System.nanoTime();
		checkTransfers(remoteDir, new File(ROOT + remoteDir));
		// Polls up to 50 times, 100 ms apart, for about five seconds in all, giving the session's
		// thread time to end after the disconnection at the end of checkTransfers.
		for (int i = 0; i < 50 && sessionThreadAlive(); i++) {
			Thread.sleep(100);
		}
		assertFalse("the session's thread ends at disconnection", sessionThreadAlive());
		String relativeDir = "sftputil-" + System.nanoTime();
		// A relative folder is expected to resolve under /data, the login folder inside the jail.
		checkRelativeFolder(relativeDir, new File(ROOT + "/data/" + relativeDir));
	}

	/**
	 * Any live thread whose name starts with "Connect thread " counts as the thread of an open
	 * session.
	 */
	private static boolean sessionThreadAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Connect thread ")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void serverMissingFromKnownHostsIsRefused() throws Exception {
		String home = System.getProperty("user.home");
		// Pointing user.home at an empty folder leaves the server's host key unknown, so init is
		// expected to refuse the connection; finally restores the real value so later tests are
		// unaffected.
		System.setProperty("user.home", tmp.newFolder().getPath());
		try {
			init();
			fail("its host key is not known");
		} catch (StcreativeCoreException expected) {
		} finally {
			System.setProperty("user.home", home);
		}
	}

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
		return force == null ? ftp.deleteDirectory(remoteDir) : ftp.deleteDirectory(remoteDir, force);
	}

	void disconnection() {
		ftp.disconnection();
	}

	void init() throws Exception {
		// Each setting falls back to its default when its system property is absent.
		ftp.init(System.getProperty("sftp.host", "127.0.0.1"), System.getProperty("sftp.user", "sftptest"),
				System.getProperty("sftp.password", "sftppass"), Integer.getInteger("sftp.port", 2222));
	}
}
