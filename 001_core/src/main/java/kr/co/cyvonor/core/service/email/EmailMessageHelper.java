/*
 * Static steps that check an EmailMessage and copy its sender, reply address, recipients, subject,
 * body, attachments and inline parts onto a Spring MimeMessageHelper. A caller runs mailValidation
 * first and then createMimeMessageHelper, and uses the setters and add methods on the helper that
 * call returns. Spring's helper accepts attachments and inline parts only on a multipart message,
 * so the multipart flag chosen at creation must match the content. Every address is converted with
 * the message's own encoding, so non-ASCII display names are encoded the same way as the body.
 */
package kr.co.cyvonor.core.service.email;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map.Entry;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.core.io.Resource;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.util.Assert;

/**
 * EmailMessage 의 내용을 MimeMessageHelper 에 옮긴다.
 */
public class EmailMessageHelper {

	/**
	 * 보낼 수 없는 메일(보낸이 없음, 받는이 없음)이면 IllegalArgumentException
	 * @param emailMessage
	 */
	public static void mailValidation(EmailMessage emailMessage) {
		Assert.notNull(emailMessage.getFrom(), "'from' is required.");
		// Any one of the three lists is enough, so a message with only a bcc passes. Each list is
		// read with isEmpty, so every getter must return a list, even an empty one.
		Assert.isTrue(!emailMessage.getTo().isEmpty() || !emailMessage.getCc().isEmpty() || !emailMessage.getBcc().isEmpty(),
				"At least one recipient (to, cc or bcc) is required.");
	}

	/**
	 * 첨부나 인라인이 있으면 multipart 로, 메일의 인코딩으로 MimeMessageHelper 를 만든다.
	 */
	public static MimeMessageHelper createMimeMessageHelper(EmailMessage emailMessage, MimeMessage mimeMessage) throws MessagingException {
		// The multipart choice is made once, from the content at this moment, because the helper
		// cannot switch to multipart later.
		boolean multipart = emailMessage.hasAttachment() || emailMessage.hasInline();
		return new MimeMessageHelper(mimeMessage, multipart, emailMessage.getEncoding());
	}

	public static void setFrom(EmailMessage emailMessage, MimeMessageHelper helper) throws MessagingException, UnsupportedEncodingException {
		helper.setFrom(toInternetAddress(emailMessage.getFrom(), emailMessage.getEncoding()));
	}

	public static void setReplyTo(EmailMessage emailMessage, MimeMessageHelper helper) throws MessagingException, UnsupportedEncodingException {
		// Reply-To is optional; when it is null the header is left unset.
		if (emailMessage.getReplyTo() != null) {
			helper.setReplyTo(toInternetAddress(emailMessage.getReplyTo(), emailMessage.getEncoding()));
		}
	}

	public static void setTo(EmailMessage emailMessage, MimeMessageHelper helper) throws MessagingException, UnsupportedEncodingException {
		helper.setTo(toInternetAddresses(emailMessage.getTo(), emailMessage.getEncoding()));
	}

	public static void setCc(EmailMessage emailMessage, MimeMessageHelper helper) throws MessagingException, UnsupportedEncodingException {
		helper.setCc(toInternetAddresses(emailMessage.getCc(), emailMessage.getEncoding()));
	}

	public static void setBcc(EmailMessage emailMessage, MimeMessageHelper helper) throws MessagingException, UnsupportedEncodingException {
		helper.setBcc(toInternetAddresses(emailMessage.getBcc(), emailMessage.getEncoding()));
	}

	public static void setSubject(EmailMessage emailMessage, MimeMessageHelper helper) throws MessagingException {
		helper.setSubject(emailMessage.getSubject());
	}

	/**
	 * isHtmlContent() 이면 HTML 로 본문을 설정한다.
	 */
	public static void setContent(EmailMessage emailMessage, String content, MimeMessageHelper helper) throws MessagingException {
		helper.setText(content, emailMessage.isHtmlContent());
	}

	public static void addAttachment(EmailMessage emailMessage, MimeMessageHelper helper) throws MessagingException {
		for (Entry<String, Resource> entry : emailMessage.getAttachments().entrySet()) {
			helper.addAttachment(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 이름이 Content-ID 가 되어 본문에서 cid:{이름} 으로 쓸 수 있다.
	 */
	public static void addInline(EmailMessage emailMessage, MimeMessageHelper helper) throws MessagingException {
		for (Entry<String, Resource> entry : emailMessage.getInlines().entrySet()) {
			helper.addInline(entry.getKey(), entry.getValue());
		}
	}

	private static InternetAddress toInternetAddress(EmailAddress address, String encoding) throws UnsupportedEncodingException {
		// The personal part may be null, and then only the address is used. The encoding decides
		// how a non-ASCII display name is written into the header.
		return new InternetAddress(address.getEmail(), address.getPersonal(), encoding);
	}

	private static InternetAddress[] toInternetAddresses(List<EmailAddress> addresses, String encoding) throws UnsupportedEncodingException {
		// The array has the same size and order as the list, so an empty list gives an empty
		// array.
		InternetAddress[] result = new InternetAddress[addresses.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = toInternetAddress(addresses.get(i), encoding);
		}
		return result;
	}
}
