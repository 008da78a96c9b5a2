package kr.co.cyvonor.core.util;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * SFTPUtil against OpenSSH on this machine (started by .ci/run), its user jailed in sftp.root.
 */
public class SFTPUtilTest extends TransferCheck {

	private static final String ROOT = System.getProperty("sftp.root", "/srv/sftp");

	private SFTPUtil ftp = new SFTPUtil();

	@Test
	public void transfersOverSftp() throws Exception {
		ftp.init(System.getProperty("sftp.host", "127.0.0.1"), System.getProperty("sftp.user", "sftptest"),
				System.getProperty("sftp.password", "sftppass"), Integer.getInteger("sftp.port", 2222));
		String remoteDir = "/data/sftputil-" + System.nanoTime();
		checkTransfers(remoteDir, new File(ROOT + remoteDir));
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
}
