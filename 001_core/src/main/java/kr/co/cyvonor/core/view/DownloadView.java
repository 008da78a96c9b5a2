/*
 * Streams a `File` taken from the Spring MVC model to the HTTP response as an attachment. The
 * response content type comes from the file's extension via a static extension-to-MIME map, which
 * the constructor fills. The `Content-Disposition` filename is encoded differently for each
 * browser, as detected by `RequestUtil.getBrowser`. The bytes are then copied with
 * `FileCopyUtils`, and both streams are closed again in `finally`.
 */
package kr.co.cyvonor.core.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.cyvonor.core.config.BrowserAgent;
import kr.co.cyvonor.core.util.RequestUtil;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.view.AbstractView;

/**
 * 파일 다운로드 뷰 클래스
 */
@Component("downloadView")
public class DownloadView extends AbstractView {
    
	private Logger logger = Logger.getLogger(getClass());	
				
	/**
	 * Registered with `AbstractView` by the constructor, but `renderMergedOutputModel` sets its
	 * own per-file content type directly on the response.
	 */
	public static final String DEFAULT_CONTENT_TYPE="application/octet-stream; charset=utf-8";		
			
	public DownloadView() {
		setContentType(DEFAULT_CONTENT_TYPE);
		// `initMimeType` writes into the static `extensionMap`, so every construction re-puts the
		// same entries into the one map shared by all instances.
		initMimeType();
		
	}	
	
	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// Precondition: the model must hold a `File` under "downloadFile"; a missing entry leaves
		// `file` null and the first `file.getName()` call throws `NullPointerException`.
		File file = (File) model.get("downloadFile");
		if(logger.isTraceEnabled()){
			logger.trace("DownloadView --> file.getPath() : " + file.getPath());
			logger.trace("DownloadView --> file.getName() : " + file.getName());
		}
		response.setContentType(getContentType(file.getName()));
		// `File.length()` returns 0 for a missing file; the `FileInputStream` below then throws
		// `FileNotFoundException` after the headers are already set.
		response.setContentLengthLong(file.length());
		
		
		String fileName = getFileName(file.getName(), request);
		
		// The encoded name is placed inside double quotes, so `getFileName` must produce text that
		// can sit in a quoted header value for the detected browser.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\";");
	    response.setHeader("Content-Transfer-Encoding", "binary");
	    	 
	    OutputStream out = response.getOutputStream();
	    FileInputStream fis = null;
	     
	    try {
	        fis = new FileInputStream(file);
	        // Spring's copy closes both streams itself, so the closes in finally only matter when
	        // the copy is never reached. A failure here is printed and rethrown, so the download is
	        // not reported as complete.
	        FileCopyUtils.copy(fis, out);
	    } catch(Exception e) {
	       e.printStackTrace();
	       throw e;
	    } finally {
	        if(fis != null) {
	            try {
	                fis.close();
	            } catch(Exception e) {}
	        }
	        if(out != null) {
	            try {
	                out.close();
	            } catch(Exception e) {}
	        }
	    }
		
	}

	/**
	 * 브라우저에 따라 처리할 filename 을 리턴한다.
	 * 
	 * @description getFileName
	 * @param filename
	 * @param request
	 * @return
	 * @throws Exception
	 */
	private String getFileName(String filename, HttpServletRequest request) throws Exception {
		
		// The switch below throws `NullPointerException` if this returns null, because switching
		// on a null enum fails.
		BrowserAgent browser = RequestUtil.getBrowser(request);	
		
		String encodedFilename = null;
		
		switch(browser){
			case CHROME:
				StringBuffer sb = new StringBuffer();
				for(int i = 0 ; i < filename.length() ; i++ ){
					char c = filename.charAt(i);
					// Only characters above '~' (0x7E) are percent-encoded one at a time as UTF-8,
					// so printable ASCII, spaces included, stays literal; "résumé.pdf" becomes
					// "r%C3%A9sum%C3%A9.pdf".
					if(c > '~'){
						sb.append(URLEncoder.encode(""+c, "UTF-8"));
					}else{
						sb.append(c);
					}
				}
				encodedFilename = sb.toString();
				break;
			case FIREFOX:
				// `MimeUtility.encodeText` returns ASCII text unchanged and turns non-ASCII text
				// into an RFC 2047 encoded-word using the platform default charset.
				encodedFilename = MimeUtility.encodeText(filename);
				break;
			case MSIE:
				// `URLEncoder` turns spaces into '+' and a literal '+' into "%2B", so this replace
				// only rewrites spaces: "my file.pdf" becomes "my%20file.pdf".
				encodedFilename = URLEncoder.encode(filename, "UTF-8").replaceAll("\\+", "%20");
				break;
			case OPERA:
				encodedFilename = URLEncoder.encode(filename, "UTF-8").replaceAll("\\+", "%20");
				break;
			case SAFARI:
				encodedFilename = MimeUtility.encodeText(filename);
				break;
			default:
				// Encodes to UTF-8 bytes and decodes them with the platform default charset; the
				// name comes back unchanged only when that default is UTF-8.
				encodedFilename = new String(filename.getBytes("UTF-8"));
		}
		return encodedFilename;
	}

	/**
	 * 
	 * @description getContentType
	 * @param fileName
	 * @return
	 */
	private String getContentType(String fileName){
		String contentType = null;
		// Spring returns the text after the last dot, or null when there is no dot; the map lookup
		// is case-sensitive, so "PDF" finds no entry.
		String extension = StringUtils.getFilenameExtension(fileName);
		if(extension != null){
			contentType = extensionMap.get(extension);
		}
		// Unknown, missing or differently-cased extensions fall back to the generic binary type.
		if(contentType == null){
			contentType = "application/octet-stream";
		}

		// "report.pdf" yields "application/pdf;charset=utf-8", and "README" yields
		// "application/octet-stream;charset=utf-8".
		contentType += ";charset=utf-8";
		
		return contentType;
	}

	/**
	 * Public, static and mutable, shared by every instance; keys are lowercase extensions without
	 * the dot, and values are full MIME types.
	 */
	public static Map<String, String> extensionMap = new HashMap<String, String>();

	/**
	 * MimeType 초기화
	 */
	private void initMimeType(){
		// When a key is put twice, the later `put` wins: "xls" ends as application/x-msexcel,
		// "ppt" as application/x-mspowerpoint, and "zip" as multipart/x-zip.
		extensionMap.put("dwg","application/acad");
	    extensionMap.put("ccad","application/clariscad");
	    extensionMap.put("dxf","application/dxf");
	    extensionMap.put("mdb","application/msaccess");
	    extensionMap.put("doc","application/msword");
	    extensionMap.put("bin","application/octet-stream");
	    extensionMap.put("pdf","application/pdf");
	    extensionMap.put("ai","application/postscript");
	    extensionMap.put("ps","application/postscript");
	    extensionMap.put("eps","application/postscript"); 
	    extensionMap.put("rtf","application/rtf");
	    extensionMap.put("xls","application/vnd.ms-excel");
	    extensionMap.put("ppt","application/vnd.ms-powerpoint");
	    extensionMap.put("cdf","application/x-cdf");
	    extensionMap.put("csh","application/x-csh");
	    extensionMap.put("dvi","application/x-dvi");
	    extensionMap.put("js","application/x-javascript");
	    extensionMap.put("latex","application/x-latex");
	    extensionMap.put("mif","application/x-mif");
	    extensionMap.put("xls","application/x-msexcel");
	    extensionMap.put("ppt","application/x-mspowerpoint");
	    extensionMap.put("tcl","application/x-tcl");
	    extensionMap.put("tex","application/x-tex");
	    extensionMap.put("texinfo","application/x-texinfo");
	    extensionMap.put("texi","application/x-texinfo");
	    extensionMap.put("man","application/x-troff-man");
	    extensionMap.put("me","application/x-troff-me");
	    extensionMap.put("ms","application/x-troff-ms");
	    extensionMap.put("src","application/x-wais-source");
	    extensionMap.put("zip","application/zip");
	    extensionMap.put("au","audio/basic");
	    extensionMap.put("snd","audio/basic");
	    extensionMap.put("aif","audio/x-aiff");
	    extensionMap.put("aiff","audio/x-aiff");
	    extensionMap.put("aifc","audio/x-aiff");
	    extensionMap.put("wav","audio/x-wav");
	    extensionMap.put("gif","image/gif");
	    extensionMap.put("ief","image/ief");
	    extensionMap.put("jpeg","image/jpeg");
	    extensionMap.put("jpg","image/jpeg");
	    extensionMap.put("jpe","image/jpeg");
	    extensionMap.put("tiff","image/tiff");
	    extensionMap.put("tif","image/tiff");
	    extensionMap.put("ras","image/x-cmu-raster");
	    extensionMap.put("pnm","image/x-portable-anymap");
	    extensionMap.put("pbm","image/x-portable-bitmap");
	    extensionMap.put("pgm","image/x-portable-graymap");
	    extensionMap.put("ppm","image/x-portable-pixmap");
	    extensionMap.put("rgb","image/x-rgb");
	    extensionMap.put("xbm","image/x-xbitmap");
	    extensionMap.put("xpm","image/x-xpixmap");
	    extensionMap.put("xwd","image/x-xwindowdump");
	    extensionMap.put("gzip","multipart/x-gzip");
	    extensionMap.put("zip","multipart/x-zip");
	    extensionMap.put("css","text/css");
	    extensionMap.put("html","text/html");
	    extensionMap.put("htm","text/html");
	    extensionMap.put("txt","text/plain");
	    extensionMap.put("rtx","text/richtext");
	    extensionMap.put("tsv","text/tab-separated- values");
	    extensionMap.put("xml","text/xml");
	    extensionMap.put("etx","text/x-setext");
	    extensionMap.put("xsl","text/xsl");
	    extensionMap.put("mpeg","video/mpeg");
	    extensionMap.put("mpg","video/mpeg");
	    extensionMap.put("mpe","video/mpeg");
	    extensionMap.put("qt","video/quicktime");
	    extensionMap.put("mov","video/quicktime");
	    extensionMap.put("avi","video/x-msvideo");
	    extensionMap.put("movie","video/x-sgi-movie");
        extensionMap.put("xap", " application/x-silverlight-app");
	    extensionMap.put("manifest", " application/manifest");
	    extensionMap.put("application", " application/x-ms-application");
	    extensionMap.put("xbap", " application/x-ms-xbap");
	    extensionMap.put("deploy", " application/octet-stream");
	    extensionMap.put("xps", " application/vnd.ms-xpsdocument");
	    extensionMap.put("xaml", " application/xaml+xml");
	    extensionMap.put("cab", " application/vnd.ms-cab-compressed");
	    extensionMap.put("docx", " application/vnd.openxmlformats-officedocument.wordprocessingml.document");
	    extensionMap.put("docm", " application/vnd.openxmlformats-officedocument.wordprocessingml.document");
	    extensionMap.put("pptx", " application/vnd.openxmlformats-officedocument.presentationml.presentation");
	    extensionMap.put("pptm", " application/vnd.openxmlformats-officedocument.presentationml.presentation");
	    extensionMap.put("xlsx", " application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
	    extensionMap.put("xlsm", " application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
	    extensionMap.put("accdb", " application/msaccess");
	    extensionMap.put("pub", " application/x-mspublisher");
	    extensionMap.put("svg", " image/svg+xml");
	    extensionMap.put("xht", " application/xhtml+xml");
	    extensionMap.put("xhtml", " application/xhtml+xml");
	}
}
