/*
 * Reads and writes HTTP session attributes through Spring's RequestContextHolder, so every method
 * needs request attributes bound to the calling thread. hasSession and removeAllAttributes build
 * on getAttributeNames, and removeAllAttributes removes each name through removeAttribute.
 */
package kr.co.cyvonor.core.service.session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Service(value = "sessionService")
public class SessionService {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	public Object getAttribute(String sessionName) {
		// Returns null when the attribute is absent.
		return RequestContextHolder.getRequestAttributes().getAttribute(sessionName, RequestAttributes.SCOPE_SESSION);
	}

	public void setAttribute(String sessionName, Object sessionValue) {
		RequestContextHolder.getRequestAttributes().setAttribute(sessionName, sessionValue, RequestAttributes.SCOPE_SESSION);
	}

	public void removeAttribute(String sessionName) {
		RequestContextHolder.getRequestAttributes().setAttribute(sessionName, null, RequestAttributes.SCOPE_SESSION);
		RequestContextHolder.getRequestAttributes().removeAttribute(sessionName, RequestAttributes.SCOPE_SESSION);
	}

	public String[] getAttributeNames() {
		return RequestContextHolder.getRequestAttributes().getAttributeNames(RequestAttributes.SCOPE_SESSION);
	}

	public void removeAllAttributes() {

		String[] attributeNames = getAttributeNames();

		// Iterates a names array taken once before the loop, so removing attributes inside the
		// loop does not disturb it.
		for (String name : attributeNames) {
			removeAttribute(name);
		}

	}

	public String getSessionID() {
		return RequestContextHolder.getRequestAttributes().getSessionId();
	}
	
	
	public boolean hasSession(String sessionName) {
		
		boolean result = false;
		
		String[] attributeNames = getAttributeNames();
		
		// Linear scan over all session names that stops at the first exact, case-sensitive match;
		// with no attributes the loop never runs and the result stays false.
		for(String name : attributeNames) {
			if(name.equals(sessionName)) {
				logger.debug("Session contains {}", name);
				result = true;
				break;
			} else {
				result = false;
			}
		}
		
		return result;
	}

}
