/*
 * Carries what GetXml_StuID_QR.start reads from the ID_QR XML reply: a result code and message,
 * then the user's identity, department, photo URL, server date and QR code. Every field starts as
 * an empty string, so a tag the server leaves out reads back as "" rather than null.
 */
package mmm.slpck.kdi.main.clss;

public class UserInfo {
	
	private String result_code		= "";
	private String result_msg		= "";
	private String user_patCode		= "";
	/**
	 * Filled from the user_posName tag, not from a tag of its own name.
	 */
	private String user_patName		= "";
	/**
	 * Both the user_id and the user_code tags write here, so whichever comes later in the reply
	 * wins.
	 */
	private String user_code		= "";
	private String user_deptCode	= "";
	private String user_deptName	= "";
	private String user_name		= "";
	private String user_photoUrl	= "";
	/**
	 * Stored as the server's text; nothing here parses it as a date.
	 */
	private String sysdate			= "";
	/**
	 * Filled from the qr_code tag.
	 */
	private String user_qrCode		= "";

	/* 기본 생성자 */
	public UserInfo() {}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getResult_msg() {
		return result_msg;
	}

	public void setResult_msg(String result_msg) {
		this.result_msg = result_msg;
	}

	public String getUser_patCode() {
		return user_patCode;
	}

	public void setUser_patCode(String user_patCode) {
		this.user_patCode = user_patCode;
	}

	public String getUser_patName() {
		return user_patName;
	}

	public void setUser_patName(String user_patName) {
		this.user_patName = user_patName;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getUser_deptCode() {
		return user_deptCode;
	}

	public void setUser_deptCode(String user_deptCode) {
		this.user_deptCode = user_deptCode;
	}

	public String getUser_deptName() {
		return user_deptName;
	}

	public void setUser_deptName(String user_deptName) {
		this.user_deptName = user_deptName;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_photoUrl() {
		return user_photoUrl;
	}

	public void setUser_photoUrl(String user_photoUrl) {
		this.user_photoUrl = user_photoUrl;
	}

	public String getSysdate() {
		return sysdate;
	}

	public void setSysdate(String sysdate) {
		this.sysdate = sysdate;
	}

	public String getUser_qrCode() {
		return user_qrCode;
	}

	public void setUser_qrCode(String user_qrCode) {
		this.user_qrCode = user_qrCode;
	}

}
