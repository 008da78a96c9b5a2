/*
 * Decides for each request whether output goes through GenericResponseWrapper, the gzip path, or
 * straight to the response. Gzip is used only when the client accepts gzip and the request is not
 * an include. Otherwise the chain runs unchanged. Init and destroy do nothing.
 */
package kr.co.cyvonor.core.gzip;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.ehcache.constructs.web.filter.Filter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GZIP 압축.
 */
public class GZIPFilter extends Filter {
	
	
	private Logger logger = LoggerFactory.getLogger(GZIPFilter.class);

	/**
	 * {@inheritDoc}
	 */
	protected void doDestroy() {}

	/**
	 * {@inheritDoc}
	 */
	protected void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws Exception {
        
		if (!isIncluded(request) && acceptsEncoding(request, "gzip")) {
            if (logger.isTraceEnabled()) {
                logger.trace(request.getRequestURL() + ". Writing with gzip compression");
            }
            GenericResponseWrapper wrappedResponse = new GenericResponseWrapper(response);
            chain.doFilter(request, wrappedResponse);
            // Runs only after the chain returns, once downstream code has written all its output
            // into the wrapper.
            wrappedResponse.finishResponse();
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace(request.getRequestURL()+
                             ". Writing without gzip compression because the request does not accept gzip.");
            }
            chain.doFilter(request, response);
        }
	}

	/**
	 * Checks if the request uri is an include.
	 * These cannot be gzipped.
	 */
	private boolean isIncluded(HttpServletRequest request) {
		// The servlet container sets this attribute during a RequestDispatcher include. Its
		// presence therefore marks output that belongs to another response, and that output is
		// left unwrapped.
		String uri = (String) request.getAttribute("javax.servlet.include.request_uri");
        return uri != null;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doInit(FilterConfig filterConfig) throws Exception {}

}
