package kr.co.cyvonor.core.filter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.cyvonor.core.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * キャラクタエンコード処理Filter.
 * Server타입으로 설정하므로 리퀘스트 파라미터를 별도로
 * 변환을 거치지 않고 사용이 가능하다.
 */
public class StcreativeEncodingFilter  extends CharacterEncodingFilter {

	/** Logger */
	public Logger logger = LoggerFactory.getLogger(this.getClass());

	/** Page Title */
	private String title;
	
	
	/**
	 * 페이지 제목을 설정한다.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * {@inheritDoc}
	 * <pre>
	 *   추가처리내용..
	 *   CONTEXT경로와 SERVER의 시스템의 시간을 request Attribute에 설정한다.
	 *   - #context
	 *   - #title 
	 *   - #now
	 * </pre>
	 */
	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		if (logger.isTraceEnabled()){
			logger.trace("SERVER CONTEXT : {}", request.getContextPath());
			// This time is formatted separately, so it can differ slightly from the "now"
			// attribute.
			logger.trace("SERVER SYSTEM TIME : {}", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}

		// A blank title sets nothing, so no empty title attribute reaches the view.
		if(!StringUtil.isBlank(title)) request.setAttribute("title", title);
		request.setAttribute("context", request.getContextPath());
		// A new formatter is created per request because SimpleDateFormat instances are not
		// thread-safe to share.
		request.setAttribute("now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		// The attributes are set before delegating, so every later filter and the view can read
		// them.
		super.doFilterInternal(request, response, filterChain);
	}
}
