package kr.co.cyvonor.core.service.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.javamail.JavaMailSenderImpl;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The senders with Spring's JavaMailSenderImpl against GreenMail's SMTP server on this machine.
 */
public class EmailSenderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail greenMail;
	private JavaMailSenderImpl mailSender;

	@Before
	public void startSmtp() {
		// A new server for each test means getReceivedMessages holds only that test's mail.
		greenMail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		mailSender = new JavaMailSenderImpl();
		mailSender.setHost("127.0.0.1");
		mailSender.setPort(3025);
	}

	@After
	public void stopSmtp() {
		greenMail.stop();
	}

	private static EmailMessage message() {
		EmailMessage message = new EmailMessage();
		message.setFrom("sender@example.com", "보내는 사람");
		message.setReplyTo("reply@example.com");
		message.addTo("to@example.com", "받는 사람");
		message.addCc("cc@example.com");
		message.addBcc("bcc@example.com");
		message.setSubject("안내 메일");
		return message;
	}

	/** the parts of a mail: type of each body, file name of attachments, Content-ID of inlines */
	private static void collect(Part part, Map<String, Object> found) throws Exception {
		// Multipart containers are descended into. Leaves are sorted by Content-ID first, so an
		// inline part that also has a file name still counts as inline; then by file name; then by
		// content type.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				collect(multipart.getBodyPart(i), found);
			}
		} else if (part.getHeader("Content-ID") != null) {
			found.put("cid " + part.getHeader("Content-ID")[0], part.getContentType().split(";")[0]);
		} else if (part.getFileName() != null) {
			// A non-ASCII file name arrives MIME-encoded, so it is decoded before it is used as a
			// key.
			found.put("file " + MimeUtility.decodeText(part.getFileName()), IOUtils.toString(part.getInputStream(), "UTF-8"));
		} else {
			found.put(part.getContentType().split(";")[0], part.getContent());
		}
	}

	@Test
	public void simpleEmailArrivesWithEveryField() throws Exception {
		File report = tmp.newFile("report.txt");
		FileUtils.writeStringToFile(report, "report body", "UTF-8");
		File logo = tmp.newFile("logo.png");
		FileUtils.writeByteArrayToFile(logo, new byte[] { (byte) 0x89, 'P', 'N', 'G' });

		EmailMessage message = message();
		message.setSimpleContent("<p>본문 <img src=\"cid:logo\"/></p>", true);
		message.addAttachment("보고서.txt", new FileSystemResource(report));
		// The inline name logo matches cid:logo in the HTML body.
		message.addInline("logo", new FileSystemResource(logo));

		SimpleEmailSender sender = new SimpleEmailSender();
		sender.setMailSender(mailSender);
		// init is called by hand here, after the properties are set.
		sender.init();
		sender.sendEMail(message);

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals("to, cc and bcc each get a copy", 3, received.length);
		MimeMessage mail = received[0];
		InternetAddress from = (InternetAddress) mail.getFrom()[0];
		assertEquals("sender@example.com", from.getAddress());
		assertEquals("보내는 사람", from.getPersonal());
		assertEquals("reply@example.com", ((InternetAddress) mail.getReplyTo()[0]).getAddress());
		InternetAddress to = (InternetAddress) mail.getRecipients(RecipientType.TO)[0];
		assertEquals("to@example.com", to.getAddress());
		assertEquals("받는 사람", to.getPersonal());
		assertEquals("cc@example.com", ((InternetAddress) mail.getRecipients(RecipientType.CC)[0]).getAddress());
		// Bcc addresses are not written into the sent headers, so no copy shows them.
		assertNull(mail.getRecipients(RecipientType.BCC));
		assertEquals("안내 메일", mail.getSubject());

		Map<String, Object> parts = new HashMap<String, Object>();
		collect(mail, parts);
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("text/html", "<p>본문 <img src=\"cid:logo\"/></p>");
		expected.put("file 보고서.txt", "report body");
		// The inline part's type follows from the .png file name, and its Content-ID is the given
		// name in angle brackets.
		expected.put("cid <logo>", "image/x-png");
		assertEquals(expected, parts);
	}

	@Test
	public void messageWithoutSenderOrRecipientIsRefused() throws Exception {
		SimpleEmailSender sender = new SimpleEmailSender();
		sender.setMailSender(mailSender);

		EmailMessage noSender = new EmailMessage();
		noSender.addTo("to@example.com");
		noSender.setSimpleContent("text", false);
		EmailMessage noRecipient = new EmailMessage();
		noRecipient.setFrom("sender@example.com");
		noRecipient.setSimpleContent("text", false);
		for (EmailMessage message : Arrays.asList(noSender, noRecipient)) {
			try {
				sender.sendEMail(message);
				fail("refused before sending");
			} catch (IllegalArgumentException expected) {
			}
		}
		// Both messages must be refused with IllegalArgumentException, and nothing may reach the
		// server.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void templateSendersSendTheMergedText() throws Exception {
		// The lambda TemplateHelper replaces ${name} and puts the email id in front, so the
		// received text shows that both the id and the values reached the helper.
		TemplateHelper templateHelper = (emailId, values, templateContent, encoding) -> "[" + emailId + "] "
				+ templateContent.replace("${name}", String.valueOf(values.get("name")));
		// Both senders get the same setup and message; two senders times three recipients gives
		// six mails.
		for (TemplateEmailSender sender : Arrays.asList(new TemplateEmailSender(), new VelocityEmailSender())) {
			sender.setMailSender(mailSender);
			sender.setTemplateHelper(templateHelper);
			sender.afterPropertiesSet();
			EmailMessage message = message();
			message.setTemplateContent("welcome", "안녕하세요 ${name}님", false);
			sender.sendEMail(message, Collections.<String, Object>singletonMap("name", "김철수"));
		}

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(6, received.length);
		for (MimeMessage mail : received) {
			// The template content is set as plain text with false, so getContent returns a String
			// equal to the merged text.
			assertEquals("[welcome] 안녕하세요 김철수님", mail.getContent());
			assertEquals("안내 메일", mail.getSubject());
		}
	}
}
