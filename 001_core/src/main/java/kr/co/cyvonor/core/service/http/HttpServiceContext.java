/*
 * Keeps the current request and response in per-thread holders so code running on the request's
 * thread can reach them without passing them as parameters. init stores both, the getters read
 * them back, and remove clears them; between remove and the next init the getters return null.
 */
package kr.co.cyvonor.core.service.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.NamedThreadLocal;

/**
 * ServiceContext 클래스
 * 
 * 컨트롤러 호출시 공통적으로 호출되는 객체들을 ThreadLocal 객체로 갖는다.
 */
public class HttpServiceContext {

	private static final ThreadLocal<HttpServletRequest> requestHolder = new NamedThreadLocal<HttpServletRequest>("REQUEST HOLDER");
	private static final ThreadLocal<HttpServletResponse> responseHolder = new NamedThreadLocal<HttpServletResponse>("RESPONSE HOLDER");
	
	
	public static void init(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		requestHolder.set(request);
		responseHolder.set(response);
	}
	
	
	/**
	 * Get HttpServletResponse
	 * 
	 * @return HttpServletResponse
	 */
	public static HttpServletResponse getHttpServletResponse() {
		return responseHolder.get(); 
	}
	
	/**
	 * Get HttpServletRequest
	 * 
	 * @return HttpServletRequest
	 */
	public static HttpServletRequest getHttpServletRequest() {
		return requestHolder.get(); 
	}
	
	/**
	 * Must run when the request ends, since pooled server threads would otherwise keep the
	 * previous request's objects.
	 */
	public static void remove() {
		requestHolder.remove();
		responseHolder.remove();
	}
	
}
