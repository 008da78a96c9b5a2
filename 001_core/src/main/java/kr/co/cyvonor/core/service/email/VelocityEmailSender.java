/*
 * TemplateEmailSender with the parent's startup check left unchanged.
 */
package kr.co.cyvonor.core.service.email;

public class VelocityEmailSender extends TemplateEmailSender {
	@Override
	public void afterPropertiesSet() throws Exception {
		super.afterPropertiesSet();
	}
}
