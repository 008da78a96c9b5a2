/*
 * Holds one Spring application context, built lazily from the XML files matched by
 * beanContextPath, and looks up its beans by name.
 */
package kr.co.cyvonor.core.service.factory;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServiceFactory {
	private static String[] beanContextPath = new String[]{"classpath:conf/spring/*-context.xml"};
	private static ApplicationContext ctx = null;
	
	public static synchronized void init() {
		if(ctx == null) {
			ctx = new ClassPathXmlApplicationContext(beanContextPath);
		}
	}
	
	/**
	 * Changes the path for every caller, but only before init or the first getBean builds the
	 * context.
	 */
	public void setBeanContextPath(String... contextPath) {
		beanContextPath = contextPath;
	}
	
	public static synchronized Object getBean(String beanName) {
		if(ctx == null) {
			ctx = new ClassPathXmlApplicationContext(beanContextPath);
		}
		return ctx.getBean(beanName);

	}
}
