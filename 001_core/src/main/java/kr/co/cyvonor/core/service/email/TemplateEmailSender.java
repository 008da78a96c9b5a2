package kr.co.cyvonor.core.service.email;

import java.util.Map;

import javax.annotation.PostConstruct;

import kr.co.cyvonor.core.util.ObjectUtil;

import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.util.Assert;

public class TemplateEmailSender {
	private JavaMailSender mailSender;
	private TemplateHelper templateHelper;
	
	public void setMailSender(JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}
	
	public void setTemplateHelper(TemplateHelper templateHelper) {
		this.templateHelper = templateHelper;
	}
	
	@PostConstruct
	public void afterPropertiesSet() throws Exception{
		Assert.notNull(mailSender, "'mailSender' property is required");
		Assert.notNull(templateHelper, "'templateHelper' property is required");
	}
	
	/**
	 * Template 메일 발송 메소드<br/>
	 * -DB에 등록된 Email Template Full Source 가 있으면 
	 * EmailMessage.setTemplateContent(String templateId, String templateContent, boolean isHtml)
	 * -File에 템플릿 소스가 있으면 EmailMessage.setTemplateContent(String templateId, boolean isHtml)
	 * 두번째 인자에 템플릿ID를 설정하시면 됩니다.
	 * 
	 * 첨부파일을 Inline구문으로 Description에서 사용하려면 Content-ID를 설정후 cid:{설정한 Content명}으로 내용에
	 * Content-ID가 설정된 Source를 보여주면 됩니다. 예)
	 * addInline(String name, Resource resource)메소드의 첫번째 인자가 logo 일경우 아래와 같이 cid:{설정한 name값}
	 * 으로 설정 <img src=cid:logo/>
	 * 
	 * @param emailMessage
	 * @param values
	 * @throws Exception
	 */
	public void sendEMail(EmailMessage emailMessage, Map<String, Object> values) throws Exception {
		//메일 유효성 체크!
		EmailMessageHelper.mailValidation(emailMessage);
		
		System.err.println("===>> templateHelper : " + ( ObjectUtil.isNull(templateHelper) ));
		String mailContent = templateHelper.mergeTemplate(emailMessage.getTemplateId(), 
														  values, 
														  emailMessage.getTemplateContent(), 
														  emailMessage.getEncoding());
		ContentMessagePreparator preparator = new ContentMessagePreparator(emailMessage, mailContent );
		mailSender.send( preparator );
	}
}
