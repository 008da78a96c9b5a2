/*
 * Spring MVC interceptor that fills HttpServiceContext before each handler runs and clears it
 * after the request completes.
 */
package kr.co.cyvonor.core.service.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class HttpServiceContextInterceptor extends HandlerInterceptorAdapter {
	@Override
	public final boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws ServletException, IOException {
		HttpServiceContext.init(request, response);
		
		return true;
	}

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
		// Runs even when the handler threw, so the thread's holders are cleared on error paths
		// too.
		HttpServiceContext.remove();
	}

}
