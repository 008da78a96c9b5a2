package kr.co.cyvonor.core.service.aop;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @FileName : ExecuteTimeProfiler.java
 */
public class ExecuteTimeProfiler {

	public Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * @FileName :: TimeFrame  
	 * @Description :: Holder of the current frame per thread name, shared by every request thread
	 */
	static ConcurrentHashMap<String, TimeFrame> currMaps = new ConcurrentHashMap<String, TimeFrame>();

	/**
	 * @FileName :: profile  
	 * @Description :: Call Invocator
	 * @param call
	 * @return
	 * @throws Throwable
	 */
	public Object profile(ProceedingJoinPoint call) throws Throwable {
		// Frames are keyed by thread name, so nested advised calls on the same thread form one
		// tree.
		String id = Thread.currentThread().getName();
		// Taking out the current frame makes it the parent of this call.
		TimeFrame parent = currMaps.remove(id);
		TimeFrame frame;
		if (parent == null) {
		    frame = new TimeFrame(getCallName(call));
		}else{
		    frame = parent.newChild(getCallName(call));
		}
		
		// This frame becomes current, so advised calls made inside proceed() attach as its
		// children.
		currMaps.put(id, frame);
		frame.start();
		try {
			return call.proceed();
		} finally {
			frame.stop();
			// Only the outermost call logs, printing the whole tree once per top-level invocation.
			if (parent == null) {
				currMaps.remove(id);
				logger.info("\n" + frame.toAllString());
			} else {
				// Restoring the parent lets later sibling calls attach to the same parent.
				currMaps.put(id, parent);
			}
		}
	}

	/**
	 * @FileName :: getCallName  
	 * @Description :: call meta Data processing
	 * @param call
	 * @return
	 */
	private String getCallName(ProceedingJoinPoint call) {
		StringBuffer buf = new StringBuffer();
		Method method = ((MethodSignature) call.getSignature()).getMethod();
		// drop the abstract flag so interface methods print like their implementations
		int mod = method.getModifiers() & ~Modifier.ABSTRACT;
		// The space is appended even when no modifier remains, so such names start with a space.
		buf.append(mod != 0 ? (Modifier.toString(mod)) : "").append(' ');
		buf.append(method.getReturnType().toString()).append(' ');
		// Uses the target object's runtime class, not the class that declares the method.
		buf.append(call.getTarget().getClass().getName()).append('.');
		buf.append(method.getName());
		buf.append('(');

		for (Class<? extends Object> c : method.getParameterTypes()) {
			buf.append(c.getCanonicalName()).append(',');
		}
		// Strips the trailing comma. For example, "(java.lang.String,int," becomes
		// "(java.lang.String,int)". With no parameters the last char is '(' and nothing is
		// removed.
		if (buf.charAt(buf.length() - 1) == ',')
			buf.deleteCharAt(buf.length() - 1);
		buf.append(')');

		return buf.toString();
	}
}
