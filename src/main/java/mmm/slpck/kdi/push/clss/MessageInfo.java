package mmm.slpck.kdi.push.clss;

/**
 * One push message of the inbox. Every field starts as "".
 */
public class MessageInfo {

	private String push_seq = "";
	private String msg = "";
	private String sendDate = "";
	private String gubun = "";

	/* 기본 생성자 */
	public MessageInfo() {
	}

	public void setPush_seq(String push_seq) {
		this.push_seq = push_seq;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setGubun(String gubun) {
		this.gubun = gubun;
	}
}
