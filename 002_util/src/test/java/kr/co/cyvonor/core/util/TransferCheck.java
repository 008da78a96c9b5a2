/*
 * Holds the transfer scenarios that both FTPUtil and SFTPUtil must pass. Subclasses supply the
 * session and forward each abstract call, while this class checks results against the server's
 * folder as a local File. checkTransfers expects an open session on entry and closes it at the
 * end. checkRelativeFolder opens and closes its own session around each step through init and
 * disconnection. Maps returned by the list overloads are compared whole against a map that sets
 * every expected key to true.
 */
package kr.co.cyvonor.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs that FTPUtil and SFTPUtil share, run against a real server; the subclass hands each
 * call to its util.
 */
public abstract class TransferCheck {

	/**
	 * Public because JUnit applies only public rule fields, here to each subclass test; it holds
	 * the local files that are sent and received.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	abstract boolean upload(String remoteDir, String file) throws Exception;

	abstract Map<String, Boolean> upload(String remoteDir, List<String> files) throws Exception;

	abstract boolean download(String remoteDir, String name, String fileName) throws Exception;

	abstract Map<String, Boolean> download(String remoteDir, List<String> names, String directoryName) throws Exception;

	abstract boolean deleteFile(String remoteDir, String name);

	/** force null: the one-argument deleteDirectory */
	abstract boolean deleteDirectory(String remoteDir, Boolean force);

	abstract void disconnection();

	/** a new session, in the login folder */
	abstract void init() throws Exception;

	private File local(File dir, String name, String content) throws Exception {
		File file = new File(dir, name);
		FileUtils.writeStringToFile(file, content, "UTF-8");
		return file;
	}

	/**
	 * Builds the expected result of a list transfer, with each key mapped to true; a map with any
	 * false, missing or extra entry will not equal it.
	 */
	private static Map<String, Boolean> allTrue(String... keys) {
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		for (String key : keys) {
			result.put(key, true);
		}
		return result;
	}

	/**
	 * @param remoteDir the folder as the client names it
	 * @param remote the same folder on the server's disk
	 */
	protected void checkTransfers(String remoteDir, File remote) throws Exception {
		byte[] image = new byte[1024];
		for (int i = 0; i < image.length; i++) {
			// Every multiple of 7 becomes a line feed and other multiples of 5 a carriage return,
			// so 0 and 35 give a line feed and 5 gives a carriage return. Any line-ending
			// translation in transit changes the data and fails the binary comparison.
			image[i] = (byte) (i % 7 == 0 ? '\n' : i % 5 == 0 ? '\r' : i);
		}
		File png = new File(tmp.getRoot(), "image.png");
		FileUtils.writeByteArrayToFile(png, image);
		File text = local(tmp.getRoot(), "a.txt", "first\n");

		// The remote folder does not exist yet, so this first upload also has to create it.
		assertTrue(upload(remoteDir, png.getPath()));
		assertArrayEquals("binary, into a folder made for it", image, FileUtils.readFileToByteArray(new File(remote, "image.png")));
		// Keys in the upload result are the local paths exactly as passed.
		assertEquals(allTrue(text.getPath(), png.getPath()), upload(remoteDir, Arrays.asList(text.getPath(), png.getPath())));
		// Rewrites a.txt locally so the next upload shows that the remote copy is replaced, not
		// kept.
		local(tmp.getRoot(), "a.txt", "second\n");
		assertTrue(upload(remoteDir, text.getPath()));
		assertEquals("overwritten", "second\n", FileUtils.readFileToString(new File(remote, "a.txt"), "UTF-8"));

		File copy = new File(tmp.newFolder(), "copy.png");
		// The local target can be a file path, as here, or a folder, as in the next download,
		// where the remote name is kept.
		assertTrue(download(remoteDir, "image.png", copy.getPath()));
		assertArrayEquals(image, FileUtils.readFileToByteArray(copy));
		assertTrue(download(remoteDir, "a.txt", copy.getParent()));
		assertEquals("second\n", FileUtils.readFileToString(new File(copy.getParent(), "a.txt"), "UTF-8"));
		File folder = tmp.newFolder();
		// Keys in the download result are the remote names.
		assertEquals(allTrue("a.txt", "image.png"), download(remoteDir, Arrays.asList("a.txt", "image.png"), folder.getPath()));
		assertEquals("second\n", FileUtils.readFileToString(new File(folder, "a.txt"), "UTF-8"));
		assertArrayEquals(image, FileUtils.readFileToByteArray(new File(folder, "image.png")));

		// A delete without force must fail while a.txt and image.png remain; after a.txt goes, the
		// forced delete removes image.png together with the folder.
		assertFalse("refused while files remain", deleteDirectory(remoteDir, null));
		assertTrue(deleteFile(remoteDir, "a.txt"));
		assertFalse(new File(remote, "a.txt").exists());
		assertTrue(deleteDirectory(remoteDir, true));
		assertFalse(remote.exists());

		// A folder emptied through deleteFile is removed by the one-argument deleteDirectory.
		String emptyDir = remoteDir + "-empty";
		assertTrue(upload(emptyDir, text.getPath()));
		assertTrue(deleteFile(emptyDir, "a.txt"));
		assertTrue("an empty folder is removed", deleteDirectory(emptyDir, null));
		assertFalse(new File(remote.getPath() + "-empty").exists());

		// After disconnection, an upload reports false rather than throwing.
		disconnection();
		assertFalse(upload(remoteDir, text.getPath()));
	}

	/**
	 * Deleting in a folder named relative to the login folder, each call on a new session
	 * (an upload moves into its folder).
	 */
	protected void checkRelativeFolder(String relativeDir, File remote) throws Exception {
		// The two files are uploaded on separate sessions, so the second upload resolves
		// relativeDir from the login folder rather than from inside it.
		for (String name : Arrays.asList("a.txt", "b.txt")) {
			init();
			assertTrue(upload(relativeDir, local(tmp.getRoot(), name, name).getPath()));
			disconnection();
		}
		init();
		assertTrue(deleteFile(relativeDir, "a.txt"));
		assertFalse(new File(remote, "a.txt").exists());
		disconnection();
		init();
		// The forced delete removes the remaining b.txt along with the folder.
		assertTrue("with the file left in it", deleteDirectory(relativeDir, true));
		assertFalse(remote.exists());
		disconnection();
	}
}
