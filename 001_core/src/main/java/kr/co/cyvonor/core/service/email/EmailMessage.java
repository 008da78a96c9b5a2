/*
 * Holds everything needed to build one mail: sender, reply address, recipient lists, subject, body
 * and file parts. Recipients, attachments and inline resources are gathered by add calls into
 * containers created in the constructor, so they start empty rather than null. The body is either
 * plain text set by setSimpleContent or a template chosen by setTemplateContent. Either setter can
 * switch the content type to HTML.
 */
package kr.co.cyvonor.core.service.email;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeUtility;

import org.springframework.core.io.Resource;

public class EmailMessage {
	/**
	 * Set only by setTemplateContent and never reset, so once true the message stays a template
	 * message.
	 */
	private boolean isTemplate;
	
	private String encoding = "UTF-8";
	
	private EmailAddress from;
	
	private EmailAddress replyTo;
	
	private List<EmailAddress> to;
	private List<EmailAddress> cc;
	private List<EmailAddress> bcc;
	
	private String subject;
	
	/**
	 * Starts as TEXT. The content setters only ever change it to HTML, so a later call with isHtml
	 * false still leaves HTML.
	 */
	private String contentType = "TEXT";
	private String templateId;
	/**
	 * Null when only a template id was given, as with the two-argument setTemplateContent.
	 */
	private String templateContent;
	private String simpleContent;
	
	private Map<String, Resource> attachments;
	private Map<String, Resource> inlines;
	
	public EmailMessage(){
		this.to = new ArrayList<EmailAddress>();
		this.cc = new ArrayList<EmailAddress>();
		this.bcc = new ArrayList<EmailAddress>();
		this.attachments = new HashMap<String, Resource>();
		this.inlines = new HashMap<String, Resource>();
	}	

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setFrom( String email ){
		this.setFrom(email, null);
	}
	
	public void setFrom( String email, String personal ){
		this.from = new EmailAddress( email );
		// personal is the display name; with null the address is kept without one.
		if( personal != null ) this.from.setPersonal(personal);
	}
	
	public EmailAddress getFrom() {
		return from;
	}
	
	public void setReplyTo( String email ){
		this.setReplyTo(email, null);
	}
	
	public void setReplyTo( String email, String personal ){
		this.replyTo = new EmailAddress(email);
		if( personal != null ) this.replyTo.setPersonal(personal);
	}
	
	public EmailAddress getReplyTo() {
		return this.replyTo;
	}
	
	public void addTo( String email ){
		this.addTo(email, null);
	}
	
	public void addTo( String email, String personal ) {
		EmailAddress mailAddress = new EmailAddress(email);
		if( personal != null ) mailAddress.setPersonal(personal);
		this.to.add(mailAddress);
	}
	/**
	 * Returns the live list, so callers can change the recipients through it.
	 */
	public List<EmailAddress> getTo(){
		return this.to;
	}
	
	public void addCc( String email ){
		this.addCc(email, null);
	}
	
	public void addCc( String email, String personal ){
		EmailAddress mailAddress = new EmailAddress(email);
		if( personal != null ) mailAddress.setPersonal(personal);
		this.cc.add(mailAddress);
	}
	public List<EmailAddress> getCc(){
		return this.cc;
	}
	
	public void addBcc( String email ){
		this.addBcc(email, null);
	}
	
	public void addBcc( String email, String personal ){
		EmailAddress mailAddress = new EmailAddress(email);
		if( personal != null ) mailAddress.setPersonal(personal);
		this.bcc.add(mailAddress);
	}
	public List<EmailAddress> getBcc(){
		return this.bcc;
	}
	
	public void setSubject( String subject ){
		this.subject = subject;
	}
	public String getSubject(){
		return this.subject;
	}
	
	public void setSimpleContent(String mailContent, boolean isHtml) {
		this.simpleContent = mailContent;
		if( isHtml ){
			this.contentType = "HTML";
		}
	}
	
	public String getSimpleContent() {
		return simpleContent;
	}
	
	public void setTemplateContent( String templateId, boolean isHtml ){
		this.setTemplateContent(templateId, null, isHtml);
	}
	
	public void setTemplateContent( String templateId, String templateContent, boolean isHtml ){
		this.templateId = templateId;
		this.templateContent = templateContent;
		if( isHtml ){
			this.contentType = "HTML";
		}
		this.isTemplate = true;
	}
	
	public String getTemplateId() {
		return templateId;
	}
	
	public String getTemplateContent() {
		return templateContent;
	}
	
	/**
	 * True only when setTemplateContent received a non-null template source.
	 */
	public boolean hasTemplateContent(){
		boolean result = false;
		if( templateContent != null ){
			result = true;
		}
		return result;
	}
	
	public boolean isHtmlContent(){
		return "HTML".equals(this.contentType);
	}
	
	public boolean isTemplate(){
		return this.isTemplate;
	}
	
	public void addAttachment( String name, Resource resource ){
		try {
			// MimeUtility.encodeText makes non-ASCII file names fit in mail headers, while an
			// all-ASCII name such as report.pdf comes back unchanged. If the charset is
			// unsupported, the raw name is stored instead. Adding the same name twice replaces the
			// earlier resource.
			this.attachments.put(MimeUtility.encodeText(name), resource);
		} catch (UnsupportedEncodingException e) {
			this.attachments.put(name, resource);
		}
	}
	
	public Map<String, Resource> getAttachments(){
		return this.attachments;
	}
	
	public boolean hasAttachment(){
		boolean result = false;
		if( this.attachments.size() > 0 ){
			result = true;
		}
		return result;
	}
	
	public void addInline( String name, Resource resource ){
		// Stored under the name as given because it serves as the Content-ID the body refers to as
		// cid:name.
		this.inlines.put(name, resource);
	}
	
	public Map<String, Resource> getInlines(){
		return this.inlines;
	}
	
	public boolean hasInline(){
		boolean result = false;
		if( this.inlines.size() > 0 ){
			result = true;
		}
		return result;
	}
}
