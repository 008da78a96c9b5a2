package kr.co.cyvonor.core.service.email;

import javax.annotation.PostConstruct;
import javax.mail.internet.MimeMessage;

import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.util.Assert;

public class SimpleEmailSender {
	private JavaMailSender mailSender;
	
	@PostConstruct
	public void init(){
		Assert.notNull(mailSender, "JavaMailSender is not null.");	
	}
	
	/**
	 * @param mailSender
	 *            the mailSender to set
	 */
	public void setMailSender(JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}
	
	/**
	 * 메일을 일반 텍스트를 보낼경우...
	 * 메일 관련하여 모든 Option값은 javax.mail.internet.MimeMessage API 문서를
	 * 참고하여 주시기 바랍니다.
	 * 첨부파일을 Inline구문으로 Description에서 사용하려면 Content-ID를 설정후 cid:{설정한 Content명}으로 내용에
	 * Content-ID가 설정된 Source를 보여주면 됩니다. 예)
	 * addInline(String name, Resource resource)메소드의 첫번째 인자가 logo 일경우 아래와 같이 cid:{설정한 name값}
	 * 으로 설정 <img src=cid:logo/>
	 * 
	 * @param emailMessage 
	 * @throws Exception
	 */
	public void sendEMail(EmailMessage emailMessage) throws Exception {
		//메일 유효성 체크!
		EmailMessageHelper.mailValidation(emailMessage);
		
		MimeMessage mimeMessage = mailSender.createMimeMessage();
		MimeMessageHelper helper = EmailMessageHelper.createMimeMessageHelper(emailMessage, mimeMessage);
		
		EmailMessageHelper.setFrom(emailMessage, helper);
		EmailMessageHelper.setReplyTo(emailMessage, helper);
		EmailMessageHelper.setTo(emailMessage, helper);
		EmailMessageHelper.setCc(emailMessage, helper);
		EmailMessageHelper.setBcc(emailMessage, helper);
		
		EmailMessageHelper.setSubject(emailMessage, helper);
		EmailMessageHelper.setContent(emailMessage, emailMessage.getSimpleContent(), helper);

		EmailMessageHelper.addAttachment(emailMessage, helper);
		EmailMessageHelper.addInline(emailMessage, helper);
		
		mailSender.send( mimeMessage );
	}
}
