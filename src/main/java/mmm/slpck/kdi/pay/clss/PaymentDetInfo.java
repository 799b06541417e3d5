/*
 * Holds one payment detail row as ten string fields, each with a getter and setter and no other
 * logic. All fields default to an empty string, so a new instance returns "" from every getter
 * until a setter stores a different value.
 */
package mmm.slpck.kdi.pay.clss;

public class PaymentDetInfo {
	
	private String PaySeq = "";
	private String UserId = "";
	private String UserNm = "";
	/**
	 * PayDtF, PayMethCdF, PayAmtF and StatusF are stored exactly as set. This class applies no
	 * formatting or parsing to them.
	 */
	private String PayDtF = "";
	private String PayMethCdF = "";
	private String PayAmtF = "";
	private String StatusF = "";
	private String PosId = "";
	private String PosNm = "";
	private String ItemNm = "";
	
	public String getItemNm() {
		return ItemNm;
	}
	public void setItemNm(String itemNm) {
		ItemNm = itemNm;
	}
	public String getPaySeq() {
		return PaySeq;
	}
	public void setPaySeq(String paySeq) {
		PaySeq = paySeq;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserNm() {
		return UserNm;
	}
	public void setUserNm(String userNm) {
		UserNm = userNm;
	}
	public String getPayDtF() {
		return PayDtF;
	}
	public void setPayDtF(String payDtF) {
		PayDtF = payDtF;
	}
	public String getPayMethCdF() {
		return PayMethCdF;
	}
	public void setPayMethCdF(String payMethCdF) {
		PayMethCdF = payMethCdF;
	}
	public String getPayAmtF() {
		return PayAmtF;
	}
	public void setPayAmtF(String payAmtF) {
		PayAmtF = payAmtF;
	}
	public String getStatusF() {
		return StatusF;
	}
	public void setStatusF(String statusF) {
		StatusF = statusF;
	}
	public String getPosId() {
		return PosId;
	}
	public void setPosId(String posId) {
		PosId = posId;
	}
	public String getPosNm() {
		return PosNm;
	}
	public void setPosNm(String posNm) {
		PosNm = posNm;
	}

}
