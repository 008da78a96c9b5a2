/*
 * Holds one mail address, fixed when the object is built, and a display name that stays null until
 * setPersonal is called.
 */
package kr.co.cyvonor.core.service.email;

/**
 * 메일 주소와 표시 이름
 */
public class EmailAddress {
	private String email;

	private String personal;

	public EmailAddress(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public String getPersonal() {
		return personal;
	}

	public void setPersonal(String personal) {
		this.personal = personal;
	}
}
