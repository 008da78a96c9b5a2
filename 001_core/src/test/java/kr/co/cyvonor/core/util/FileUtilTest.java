/*
 * Exercises FileUtil's file helpers against a JUnit temporary folder. It covers folder creation,
 * extension parsing, byte round trips through files and Base64, and re-encoding an image file as
 * JPEG. Each round trip writes bytes, reads them back through a different helper, and compares the
 * result with the starting array.
 */
package kr.co.cyvonor.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bytesComeBackUnchangedThroughFilesAndBase64() throws Exception {
		String dir = new File(tmp.getRoot(), "a/b/c").getPath();
		assertTrue(FileUtil.makeBasePath(dir));
		// The second call shows that makeBasePath also returns true when the folder already
		// exists, and the next line shows that isExistFile is false for a folder.
		assertTrue(FileUtil.makeBasePath(dir));
		assertFalse(FileUtil.isExistFile(dir));
		// Only the part after the last dot counts, and a name with no dot comes back whole.
		assertEquals("gz", FileUtil.getExtension("archive.tar.gz"));
		assertEquals("README", FileUtil.getExtension("README"));

		// Casting 0 through 299 to byte wraps past 127, so every one of the 256 byte values
		// appears, negative ones included.
		byte[] bytes = new byte[300];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		String path = dir + "/data.bin";
		assertTrue(FileUtil.saveByteToFile(bytes, path));
		assertTrue(FileUtil.isExistFile(path));
		assertArrayEquals(bytes, FileUtil.convertFileToBytes(path));

		String base64 = FileUtil.convertFileToEncodeBase64String(path);
		assertArrayEquals(bytes, Base64.getDecoder().decode(base64));
		File copy = new File(dir, "copy.bin");
		assertTrue(FileUtil.saveEncodeBase64StringToFile(base64, copy));
		assertArrayEquals(bytes, FileUtil.convertFileToBytes(copy));
	}

	/**
	 * The timeout turns a read that never finishes on an empty file into a failure instead of a
	 * hang.
	 */
	@Test(timeout = 10000)
	public void emptyFileGivesEmptyArray() throws Exception {
		assertArrayEquals(new byte[0], FileUtil.convertFileToBytes(tmp.newFile("empty.bin")));
	}

	@Test
	public void pngIsReencodedAsJpeg() throws Exception {
		BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0xff0000);
		File png = tmp.newFile("image.png");
		ImageIO.write(image, "png", png);

		byte[] jpeg = FileUtil.convertImageFileToBytes(png);
		// The first two bytes, FF then D8, are the JPEG start-of-image marker, so the output is
		// JPEG and not the PNG bytes.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(jpeg));
		assertEquals(8, decoded.getWidth());
		assertEquals(6, decoded.getHeight());
		// The Base64 variant is expected to encode exactly the same JPEG bytes.
		assertArrayEquals(jpeg, Base64.getDecoder().decode(FileUtil.convertImageFileToEncodeBase64String(png)));
	}
}
