/*
 * Tests YuiCompressorUtil's merge-then-minify flow on files in a temporary folder. Given a list of
 * sources and an output path, it writes the plain concatenation to that path and a minified copy
 * beside it, with -min before the extension. Options carry settings such as the charset used for
 * reading and writing. The write and read helpers work in UTF-8 on paths relative to the temporary
 * root.
 */
package kr.co.cyvonor.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import kr.co.cyvonor.core.util.YuiCompressorUtil.Options;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.javascript.EvaluatorException;

public class YuiCompressorUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String name, String content) throws Exception {
		File file = new File(tmp.getRoot(), name);
		FileUtils.writeStringToFile(file, content, "UTF-8");
		return file.getPath();
	}

	private String read(String name) throws Exception {
		return FileUtils.readFileToString(new File(tmp.getRoot(), name), "UTF-8");
	}

	@Test
	public void scriptsAndStylesAreMergedThenMinified() throws Exception {
		String a = write("a.js", "function add(first, second) {\n  // sum of both\n  return first + second;\n}\n");
		String b = write("b.js", "var total = add(1, 2);\n");
		YuiCompressorUtil.compressJavaScript(Arrays.asList(a, b), tmp.getRoot() + "/out/all.js", new Options());
		// The merged file is the sources joined in list order, with nothing added between them.
		assertEquals(read("a.js") + read("b.js"), read("out/all.js"));
		String min = read("out/all-min.js");
		// Minifying keeps the function name but renames its parameters, and it drops the comment
		// and every newline.
		assertTrue(min, min.startsWith("function add(") && min.endsWith("var total=add(1,2);"));
		assertFalse(min, min.contains("first") || min.contains("sum of both") || min.contains("\n"));

		String c = write("a.css", "body {\n  color: red;\n}\n");
		String d = write("b.css", ".box { margin: 0px; }\n");
		YuiCompressorUtil.compressCss(Arrays.asList(c, d), tmp.getRoot() + "/out/all.css", new Options());
		assertEquals(read("a.css") + read("b.css"), read("out/all.css"));
		// CSS minifying removes whitespace and the last semicolon in each block, and it turns 0px
		// into 0.
		assertEquals("body{color:red}.box{margin:0}", read("out/all-min.css"));
	}

	@Test
	public void mergeReadsAndWritesInTheOptionsCharset() throws Exception {
		File a = new File(tmp.getRoot(), "a-euckr.css");
		// Written in EUC-KR, so the Korean comment only comes through intact if mergeFile reads
		// and writes in options.charset.
		FileUtils.writeStringToFile(a, "/* 한글 주석 */\n", "EUC-KR");
		Options options = new Options();
		options.charset = "EUC-KR";
		YuiCompressorUtil.mergeFile(Arrays.asList(a.getPath()), tmp.getRoot() + "/out/all.css", options);
		assertEquals("/* 한글 주석 */\n", FileUtils.readFileToString(new File(tmp.getRoot(), "out/all.css"), "EUC-KR"));
	}

	@Test
	public void wrongExtensionIsRefused() throws Exception {
		String text = write("notes.txt", "var a = 1;\n");
		try {
			// The single-file overload checks the source's extension and throws an exception whose
			// Korean message names the only type it accepts.
			YuiCompressorUtil.compressJavaScript(text, tmp.getRoot() + "/notes-min.js", new Options());
			fail("only .js");
		} catch (Exception expected) {
			assertEquals("Javascript 파일만 가능합니다.", expected.getMessage());
		}
		try {
			YuiCompressorUtil.compressCss(text, tmp.getRoot() + "/notes-min.css", new Options());
			fail("only .css");
		} catch (Exception expected) {
			assertEquals("CSS 파일만 가능합니다.", expected.getMessage());
		}
	}

	/**
	 * A JavaScript syntax error reaches the caller as the parser's EvaluatorException.
	 */
	@Test(expected = EvaluatorException.class)
	public void syntaxErrorAborts() throws Exception {
		YuiCompressorUtil.compressJavaScript(write("bad.js", "function ( {\n"), tmp.getRoot() + "/bad-min.js", new Options());
	}
}
