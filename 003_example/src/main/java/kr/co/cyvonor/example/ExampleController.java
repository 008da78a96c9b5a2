/*
 * Spring controller with one handler per library feature, each building a ModelAndView that
 * ExampleWebIT checks over HTTP. Most handlers return the JSON view with named model entries.
 * download and excel hand off to the download and Excel views, and error hands off to the
 * exception resolver. Files for download and upload live under WORK_DIR in the system temp folder.
 * Session state goes through the injected sessionService, and the current request comes from
 * HttpServiceContext rather than a parameter.
 */
package kr.co.cyvonor.example;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import kr.co.cyvonor.core.config.GlobalConstants;
import kr.co.cyvonor.core.exception.StcreativeDaoException;
import kr.co.cyvonor.core.model.FrameworkResultVo;
import kr.co.cyvonor.core.model.ext.ExcelResultVo;
import kr.co.cyvonor.core.service.factory.ServiceFactory;
import kr.co.cyvonor.core.service.http.HttpServiceContext;
import kr.co.cyvonor.core.service.session.SessionService;
import kr.co.cyvonor.core.util.FileUtil;
import kr.co.cyvonor.core.util.RequestUtil;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

/**
 * 예제 컨트롤러: 라이브러리의 웹 기능마다 핸들러 하나
 */
@Controller
public class ExampleController {

	/** 다운로드, 업로드 파일을 두는 폴더 */
	private static final File WORK_DIR = new File(System.getProperty("java.io.tmpdir"), "cyvonor-example");

	/**
	 * Injected by the bean name sessionService; the session handler does all of its work through
	 * it.
	 */
	@Resource(name = "sessionService")
	private SessionService sessionService;

	/**
	 * Each call returns a new ModelAndView, so entries added by one handler never reach another.
	 */
	private ModelAndView jsonView() {
		return new ModelAndView(GlobalConstants.JSON_VIEW);
	}

	/** StcreativeEncodingFilter: UTF-8 로 읽은 파라미터와 필터가 설정한 request 속성 */
	@RequestMapping("/encoding.do")
	public ModelAndView encoding(HttpServletRequest request) {
		// name is read as the filter decoded it, while title, context and now are request
		// attributes the filter set.
		return jsonView().addObject("name", request.getParameter("name"))
				.addObject("title", request.getAttribute("title"))
				.addObject("context", request.getAttribute("context"))
				.addObject("now", request.getAttribute("now"));
	}

	/** jsonView: Date 는 JacksonDateSerializer 의 형식으로 나온다 */
	@RequestMapping("/json.do")
	public ModelAndView json() throws ParseException {
		FrameworkResultVo resultVo = new FrameworkResultVo();
		resultVo.setResult(GlobalConstants.RESULT_OK);
		// A fixed, parsed Date lets the test compare the serialized text exactly; parsing uses the
		// JVM's default time zone.
		resultVo.setData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 10:20:30"));
		return jsonView().addObject("resultVo", resultVo);
	}

	/** RequestUtil: Map, 값 객체, 값 객체 목록, 타입별 값, 브라우저 */
	@RequestMapping("/request.do")
	public ModelAndView request(HttpServletRequest request) {
		// The typed getters such as getInt need an instance, while the Map and value-object
		// conversions are static.
		RequestUtil requestUtil = new RequestUtil(request);
		// getValueObjectArray builds one Item per position of the repeated parameters, and missing
		// reads an absent parameter through getInt, which the test expects as 0.
		return jsonView().addObject("map", RequestUtil.getConvert2Map(request))
				.addObject("object", RequestUtil.getValueObject(request, Item.class))
				.addObject("objects", RequestUtil.getValueObjectArray(request, Item.class))
				.addObject("qty", requestUtil.getInt("qty"))
				.addObject("qtys", requestUtil.getLongs("qty"))
				.addObject("price", requestUtil.getBigDecimal("price"))
				.addObject("missing", requestUtil.getInt("missing"))
				.addObject("browser", RequestUtil.getBrowser(request));
	}

	/** HttpServiceContextInterceptor 가 묶어 둔 현재 요청 */
	@RequestMapping("/context.do")
	public ModelAndView context() {
		// Takes no request parameter: the request comes from HttpServiceContext, which the
		// interceptor fills while a request is handled.
		return jsonView().addObject("q", HttpServiceContext.getHttpServletRequest().getParameter("q"));
	}

	/** 인터셉터 밖에서 본 holder: 앞선 요청이 끝났으면 비어 있다 */
	@RequestMapping("/contextAfter.do")
	public ModelAndView contextAfter() {
		// Reports only whether the holder is null; ExampleWebIT calls this after each context
		// request to check that nothing is left bound.
		return jsonView().addObject("empty", HttpServiceContext.getHttpServletRequest() == null);
	}

	/** SessionService: op = set, remove, removeAll, 그 밖은 조회 */
	@RequestMapping("/session.do")
	public ModelAndView session(@RequestParam("op") String op, @RequestParam(value = "key", required = false) String key,
			@RequestParam(value = "value", required = false) String value) {
		// Any op other than set, remove or removeAll changes nothing and only reads.
		if ("set".equals(op)) {
			sessionService.setAttribute(key, value);
		} else if ("remove".equals(op)) {
			sessionService.removeAttribute(key);
		} else if ("removeAll".equals(op)) {
			sessionService.removeAllAttributes();
		}
		// value is looked up only when a key is given, and has and names are read after the
		// change, so the response shows its effect.
		return jsonView().addObject("value", key == null ? null : sessionService.getAttribute(key))
				.addObject("has", sessionService.hasSession(key))
				.addObject("names", sessionService.getAttributeNames());
	}

	/** StcreativeBaseExceptionResolver 가 처리할 예외 */
	@RequestMapping("/error.do")
	public ModelAndView error(@RequestParam(value = "type", required = false) String type) throws Exception {
		// Thrown without a cause, so the resolver has to fall back on the exception's own message.
		if ("dao".equals(type)) {
			throw new StcreativeDaoException("DAO 오류");
		}
		// Any other type, or none at all, throws a plain Exception.
		throw new Exception("처리 중 오류");
	}

	/** DownloadView: 이름에 맞는 파일을 만들어 내려준다 */
	@RequestMapping("/download.do")
	public ModelAndView download(@RequestParam("name") String name) throws UnsupportedEncodingException {
		File dir = new File(WORK_DIR, "download");
		FileUtil.makeBasePath(dir.getPath());
		// new File(name).getName() keeps only the last path element of name, so a/b.txt becomes
		// b.txt in the download folder.
		File file = new File(dir, new File(name).getName());
		// The content repeats the full requested name in UTF-8, which the test compares with the
		// body; the file is rewritten on every request.
		FileUtil.saveByteToFile(("download: " + name).getBytes(GlobalConstants.UTF8), file);
		// The download view finds the file under the DOWNLOAD_FILE model key.
		return new ModelAndView(GlobalConstants.DOWNLOAD_VIEW, GlobalConstants.DOWNLOAD_FILE, file);
	}

	/** ExcelView: header=false 이면 sheetColumn 없이 */
	@RequestMapping("/excel.do")
	public ModelAndView excel(@RequestParam(value = "header", defaultValue = "true") boolean header) {
		ExcelResultVo excelResultVo = new ExcelResultVo();
		excelResultVo.setFileName("items");
		excelResultVo.setSheetName("Items");
		// With header=false no column map is set, and the test expects the rows to start at the
		// sheet's first row.
		if (header) {
			// LinkedHashMap keeps the columns in the order name then qty, which the test reads as
			// cells 0 and 1.
			Map<String, Object> column = new LinkedHashMap<String, Object>();
			column.put("name", "이름");
			column.put("qty", "수량");
			excelResultVo.setSheetColumn(column);
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(row("apple", 3));
		data.add(row("pear", 5));
		excelResultVo.setSheetData(data);
		// The view is looked up by the bean name excelView and reads the model entry
		// excelResultVo.
		return new ModelAndView("excelView", "excelResultVo", excelResultVo);
	}

	/**
	 * LinkedHashMap keeps each row's keys in the same order as the columns.
	 */
	private Map<String, Object> row(String name, int qty) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("name", name);
		row.put("qty", qty);
		return row;
	}

	/** FileUtil.saveFileByDirectory: 저장된 경로 */
	@RequestMapping(value = "/upload.do", method = RequestMethod.POST)
	public ModelAndView upload(@RequestParam("file") MultipartFile file) {
		// The test expects a second upload with the same name to be saved with a (1) prefix rather
		// than overwrite the first.
		return jsonView().addObject("path", FileUtil.saveFileByDirectory(file, new File(WORK_DIR, "upload").getPath()));
	}

	/** ServiceFactory: conf/spring/*-context.xml 의 빈 */
	@RequestMapping("/factory.do")
	public ModelAndView factory(@RequestParam("name") String name) {
		// Returns only the bean's class name; for jsonView the test expects the Jackson JSON view
		// class.
		return jsonView().addObject("beanClass", ServiceFactory.getBean(name).getClass().getName());
	}

	/** RequestUtil 이 채우는 값 객체 */
	public static class Item {
		private String name;
		private int qty;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getQty() {
			return qty;
		}

		public void setQty(int qty) {
			this.qty = qty;
		}
	}
}
