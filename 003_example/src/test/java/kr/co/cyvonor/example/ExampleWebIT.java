/*
 * Integration tests that call the running example application over HTTP with HttpURLConnection and
 * check what each ExampleController handler, filter, interceptor and view produces. open builds a
 * connection from header pairs, body asserts status 200 and reads the bytes, and json parses those
 * bytes as UTF-8 with Jackson. post writes a request body before any of these read the response.
 * Tests share no state except within the session test, which carries its own cookie from call to
 * call.
 */
package kr.co.cyvonor.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.mail.internet.MimeUtility;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * The example application in Jetty (started by jetty-maven-plugin before the integration tests).
 */
public class ExampleWebIT {

	/**
	 * Falls back to the local Jetty address when the example.url property is unset.
	 */
	private static final String BASE = System.getProperty("example.url", "http://127.0.0.1:18080/example");
	/**
	 * A browser user agent, sent where the result depends on the browser.
	 */
	private static final String CHROME = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 Chrome/120.0 Safari/537.36";
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * headers are name-value pairs: each even index is a header name and the next entry its value,
	 * so an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static HttpURLConnection open(String path, String... headers) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(BASE + path).openConnection();
		for (int i = 0; i < headers.length; i += 2) {
			con.setRequestProperty(headers[i], headers[i + 1]);
		}
		return con;
	}

	/**
	 * Checking the status first makes an error response fail on the code itself rather than on an
	 * IOException from getInputStream.
	 */
	private static byte[] body(HttpURLConnection con) throws IOException {
		assertEquals(200, con.getResponseCode());
		return IOUtils.toByteArray(con.getInputStream());
	}

	private static JsonNode json(HttpURLConnection con) throws IOException {
		return MAPPER.readTree(new String(body(con), "UTF-8"));
	}

	private static JsonNode json(String path, String... headers) throws IOException {
		return json(open(path, headers));
	}

	/**
	 * doOutput must be set before getOutputStream, which otherwise throws; the stream is closed
	 * before the response is read.
	 */
	private static HttpURLConnection post(String path, String contentType, byte[] content, String... headers) throws IOException {
		HttpURLConnection con = open(path, headers);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", contentType);
		OutputStream out = con.getOutputStream();
		out.write(content);
		out.close();
		return con;
	}

	@Test
	public void encodingFilterDecodesUtf8AndSetsTitleContextNow() throws Exception {
		// The name is percent-encoded as UTF-8 in a form body, so the controller sees the right
		// text only if the filter decodes the request as UTF-8.
		JsonNode node = json(post("/encoding.do", "application/x-www-form-urlencoded",
				("name=" + URLEncoder.encode("한글 이름", "UTF-8")).getBytes("UTF-8")));
		assertEquals("한글 이름", node.get("name").getTextValue());
		assertEquals("Cyvonor Example", node.get("title").getTextValue());
		assertEquals("/example", node.get("context").getTextValue());
		assertTrue(node.get("now").getTextValue().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}

	@Test
	public void gzipFilterCompressesOnlyWhenAccepted() throws Exception {
		// The expected page is read by a path relative to the example module, so the test has to
		// run from that module's folder.
		byte[] page = FileUtils.readFileToByteArray(new File("src/main/webapp/index.html"));

		HttpURLConnection gzip = open("/", "Accept-Encoding", "gzip");
		byte[] compressed = body(gzip);
		assertEquals("gzip", gzip.getHeaderField("Content-Encoding"));
		// With gzip accepted, the body must inflate back to exactly the page bytes.
		assertArrayEquals(page, IOUtils.toByteArray(new GZIPInputStream(new ByteArrayInputStream(compressed))));

		HttpURLConnection plain = open("/");
		assertArrayEquals(page, body(plain));
		assertNull(plain.getHeaderField("Content-Encoding"));
	}

	@Test
	public void jsonViewWritesDatesWithTheSerializerFormat() throws Exception {
		JsonNode resultVo = json("/json.do").get("resultVo");
		assertEquals("OK", resultVo.get("result").getTextValue());
		// The Date set by the controller comes back as text in the serializer's pattern, under the
		// key resultData.
		assertEquals("2026-12-17 10:20:30", resultVo.get("resultData").getTextValue());
	}

	@Test
	public void requestUtilConvertsParameters() throws Exception {
		// name and qty each appear twice, so both single-value and list conversions can be checked
		// from one request.
		JsonNode node = json("/request.do?name=a&name=b&qty=1&qty=2&price=3.5", "User-Agent", CHROME);
		// In the map a repeated parameter becomes an array, while a single one stays a plain
		// string.
		assertEquals("[\"a\",\"b\"]", node.get("map").get("name").toString());
		assertEquals("3.5", node.get("map").get("price").getTextValue());
		assertEquals("{\"name\":\"a\",\"qty\":1}", node.get("object").toString());
		assertEquals("[{\"name\":\"a\",\"qty\":1},{\"name\":\"b\",\"qty\":2}]", node.get("objects").toString());
		assertEquals(1, node.get("qty").getIntValue());
		assertEquals("[1,2]", node.get("qtys").toString());
		// In the JSON, price is a number, unlike the string it is in the map.
		assertEquals("3.5", node.get("price").toString());
		assertEquals(0, node.get("missing").getIntValue());
		// Browser detection reports the CHROME user agent under an upper-case name.
		assertEquals("CHROME", node.get("browser").getTextValue());

		// rows past a parameter's last value leave it empty
		assertEquals("[{\"name\":\"a\",\"qty\":1},{\"name\":\"b\",\"qty\":2},{\"name\":\"c\",\"qty\":0}]",
				json("/request.do?name=a&name=b&name=c&qty=1&qty=2").get("objects").toString());
	}

	@Test
	public void interceptorBindsTheRequestAndClearsItAfterwards() throws Exception {
		// Ten rounds, each with a different q: a stale request left bound would show an earlier
		// value or make contextAfter report false.
		for (int i = 0; i < 10; i++) {
			assertEquals("q" + i, json("/context.do?q=q" + i).get("q").getTextValue());
			assertTrue(json("/contextAfter.do").get("empty").getBooleanValue());
		}
	}

	@Test
	public void sessionServiceKeepsAttributesAcrossRequests() throws Exception {
		HttpURLConnection first = open("/session.do?op=set&key=user&value=kim");
		assertEquals("kim", json(first).get("value").getTextValue());
		// Only the name=value part of Set-Cookie is kept and sent back, so later calls reach the
		// same session.
		String cookie = first.getHeaderField("Set-Cookie").split(";")[0];

		JsonNode node = json("/session.do?op=set&key=role&value=admin", "Cookie", cookie);
		// The order of session attribute names is not fixed, so they are sorted before comparing.
		assertEquals(Arrays.asList("role", "user"), sorted(node.get("names")));
		node = json("/session.do?op=get&key=user", "Cookie", cookie);
		assertEquals("kim", node.get("value").getTextValue());
		assertTrue(node.get("has").getBooleanValue());

		node = json("/session.do?op=remove&key=user", "Cookie", cookie);
		assertFalse(node.get("has").getBooleanValue());
		// getTextValue of a JSON null is null, which confirms that the removed attribute reads as
		// null.
		assertNull(node.get("value").getTextValue());
		assertEquals("[\"role\"]", node.get("names").toString());

		node = json("/session.do?op=removeAll", "Cookie", cookie);
		assertEquals("[]", node.get("names").toString());
	}

	private static List<String> sorted(JsonNode array) {
		List<String> names = new ArrayList<String>();
		for (JsonNode name : array) {
			names.add(name.getTextValue());
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void exceptionResolverGivesErrorPageOrJson() throws Exception {
		// Without the AJAX header the resolver renders an error page; the test looks for spans
		// holding the message, the request parameters and a numeric unitCode.
		String page = new String(body(open("/error.do?x=1")), "UTF-8");
		assertTrue(page, page.contains("<span id=\"errorMessage\">처리 중 오류</span>"));
		assertTrue(page, page.contains("<span id=\"parameter\">{x=1}</span>"));
		assertTrue(page, page.matches("(?s).*<span id=\"unitCode\">\\d+</span>.*"));

		// With the header AJAX set to true, the same error comes back as JSON with result ERROR.
		JsonNode node = json("/error.do?x=1", "AJAX", "true");
		assertEquals("ERROR", node.get("result").getTextValue());
		assertEquals("처리 중 오류", node.get("errorMessage").getTextValue());
		assertEquals("{\"x\":\"1\"}", node.get("parameter").toString());
		assertTrue(node.get("unitCode").getLongValue() > 0);

		// a DataAccessException without a cause
		assertTrue(new String(body(open("/error.do?type=dao")), "UTF-8").contains("DAO 오류"));
		assertEquals("DAO 오류", json("/error.do?type=dao", "AJAX", "true").get("errorMessage").getTextValue());
	}

	@Test
	public void downloadViewEncodesTheFileNamePerBrowser() throws Exception {
		String name = "보고서 2026.txt";
		String path = "/download.do?name=" + URLEncoder.encode(name, "UTF-8");

		// Each user agent gets its own encoding of the filename, while the body and content type
		// stay the same.
		HttpURLConnection chrome = open(path, "User-Agent", CHROME);
		assertEquals("download: " + name, new String(body(chrome), "UTF-8"));
		assertEquals("text/plain;charset=utf-8", chrome.getContentType());
		// For this agent the spaces stay literal inside the percent-encoded name, while the next
		// agent gets them as %20.
		assertEquals("attachment; filename=\"%EB%B3%B4%EA%B3%A0%EC%84%9C 2026.txt\";", chrome.getHeaderField("Content-Disposition"));

		HttpURLConnection msie = open(path, "User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		body(msie);
		assertEquals("attachment; filename=\"%EB%B3%B4%EA%B3%A0%EC%84%9C%202026.txt\";", msie.getHeaderField("Content-Disposition"));

		HttpURLConnection firefox = open(path, "User-Agent", "Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0");
		body(firefox);
		// Strips the header down to the quoted filename, which for this agent is MIME encoded-word
		// text that MimeUtility decodes back to the requested name.
		String encoded = firefox.getHeaderField("Content-Disposition").replaceAll("^attachment; filename=\"(.*)\";$", "$1");
		assertTrue(encoded, encoded.startsWith("=?UTF-8?"));
		assertEquals(name, MimeUtility.decodeText(encoded));
	}

	@Test
	public void excelViewWritesHeaderAndRows() throws Exception {
		HttpURLConnection con = open("/excel.do");
		// Parsed as an HSSF workbook, and the sheet is found by the name the controller set.
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(body(con))).getSheet("Items");
		assertEquals("attachment; filename=items.xlt", con.getHeaderField("Content-Disposition"));
		assertEquals("이름", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("수량", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("apple", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals(3, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
		assertEquals("pear", sheet.getRow(2).getCell(0).getStringCellValue());
		// getLastRowNum is zero-based, so 2 means one header row plus two data rows; with
		// header=false it is 1.
		assertEquals(2, sheet.getLastRowNum());

		sheet = new HSSFWorkbook(new ByteArrayInputStream(body(open("/excel.do?header=false")))).getSheet("Items");
		assertEquals("apple", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals(3, sheet.getRow(0).getCell(1).getNumericCellValue(), 0);
		assertEquals(1, sheet.getLastRowNum());
	}

	@Test
	public void uploadIsSavedUnderTheFolderWithoutOverwriting() throws Exception {
		// nanoTime makes the name unique per run, so no earlier file can already hold it and shift
		// the expected (1) prefix.
		String name = "upload-" + System.nanoTime() + ".txt";
		String first = upload(name, "first");
		String second = upload(name, "second");
		assertTrue(first, first.endsWith("/upload/" + name));
		// The second file goes into the same folder under the same name with (1) in front, e.g.
		// (1)upload-123.txt.
		assertEquals(new File(new File(first).getParentFile(), "(1)" + name).getPath(), second);
		assertEquals("first", FileUtils.readFileToString(new File(first), "UTF-8"));
		assertEquals("second", FileUtils.readFileToString(new File(second), "UTF-8"));
	}

	/**
	 * Builds a minimal multipart body by hand: one part named file with the given filename and
	 * content, closed by the boundary followed by two dashes.
	 */
	private static String upload(String name, String content) throws IOException {
		String boundary = "----example" + System.nanoTime();
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
		return json(post("/upload.do", "multipart/form-data; boundary=" + boundary, body.getBytes("UTF-8"))).get("path").getTextValue();
	}

	@Test
	public void serviceFactoryReturnsABeanOfTheContext() throws Exception {
		// jsonView is expected to resolve to the Jackson JSON view class from the Spring context.
		assertEquals("org.springframework.web.servlet.view.json.MappingJacksonJsonView",
				json("/factory.do?name=jsonView").get("beanClass").getTextValue());
	}
}
