/*
 * Fills a MimeMessage from an EmailMessage and a body that has already been rendered, at the point
 * JavaMailSender calls prepare. The body is passed in separately from the message, so a template
 * can be merged before sending. The steps mirror the ones SimpleEmailSender runs directly.
 */
package kr.co.cyvonor.core.service.email;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;

public class ContentMessagePreparator implements MimeMessagePreparator {
    private EmailMessage emailMessage;
    private String messageContent;

    public ContentMessagePreparator(EmailMessage emailMessage, String mailContent)
            throws MessagingException {
        this.emailMessage = emailMessage;
        this.messageContent = mailContent;
    }

    @Override
    public void prepare(MimeMessage mimeMessage) throws Exception {
        // Every later step writes through this helper, so it must be built before the address,
        // subject, body and file-part calls.
        MimeMessageHelper helper = EmailMessageHelper.createMimeMessageHelper(emailMessage, mimeMessage);
        EmailMessageHelper.setFrom(emailMessage, helper);
        EmailMessageHelper.setReplyTo(emailMessage, helper);
        EmailMessageHelper.setTo(emailMessage, helper);
        EmailMessageHelper.setCc(emailMessage, helper);
        EmailMessageHelper.setBcc(emailMessage, helper);
        EmailMessageHelper.setSubject(emailMessage, helper);
        EmailMessageHelper.setContent(emailMessage, messageContent, helper);
        EmailMessageHelper.addAttachment(emailMessage, helper);
        EmailMessageHelper.addInline(emailMessage, helper);
    }
}
