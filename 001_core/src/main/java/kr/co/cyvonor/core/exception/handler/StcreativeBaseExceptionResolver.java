/*
 * Turns controller exceptions into error responses. Each failure is logged with the current
 * milliseconds as a unit code. The request then gets either a JSON view, for AJAX requests, or the
 * mapped error view, and both carry the message, the request parameters and that code. Returning
 * null when no view maps to the exception leaves it to other resolvers.
 */
package kr.co.cyvonor.core.exception.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.cyvonor.core.config.GlobalConstants;
import kr.co.cyvonor.core.util.ExceptionUtil;
import kr.co.cyvonor.core.util.RequestUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

/**
 * BaseExceptionResolver 
 */
public class StcreativeBaseExceptionResolver extends SimpleMappingExceptionResolver {
	
	/** Logger */
	private  Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Override
	protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		
		// Because the same timestamp goes into the log entry and the model, a user-visible
		// unitCode can be matched to its log line.
		long unitCode = System.currentTimeMillis();
		logger.error(ExceptionUtil.makeErrorLog(request, ex, unitCode));
		String errorMessage = ExceptionUtil.getErrorMessage(ex);

		String viewName = determineViewName(ex, request);
		if (viewName != null) {

			// Check for specific exception mappings.
			Integer statusCode = determineStatusCode(request, viewName);
			if (statusCode != null) {
				applyStatusCodeIfPossible(request, response, statusCode);
			}

			// AJAX 요청에 대한 
			// JSON View 로 출력처리.
			if (request.getHeader("AJAX") != null && request.getHeader("AJAX").equalsIgnoreCase("true")) {
				// A request whose AJAX header equals true, in any case, gets the JSON view with
				// result ERROR instead of the HTML view. Any status code set above still applies.
				return new ModelAndView(GlobalConstants.JSON_VIEW).addObject("result", GlobalConstants.RESULT_ERROR)
									  		   					  .addObject("parameter",RequestUtil.getConvert2Map(request))
																  .addObject("errorMessage", errorMessage)
																  .addObject("unitCode",unitCode);
			}
				
			return getModelAndView(viewName, ex, request).addObject("errorMessage",errorMessage)
														 .addObject("parameter",RequestUtil.getConvert2Map(request))
														 .addObject("unitCode",unitCode);
		} else {
			return null;
		}            
	}
}
