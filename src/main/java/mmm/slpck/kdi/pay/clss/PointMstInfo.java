/*
 * Carries a user's point summary as strings with get/set pairs: id, name, point amount, and the
 * registration and update dates. GetXml_IfPointMst fills one instance per request from the
 * strUserId, strUserNm, strPointAmt, strRegDt and strUpdDt tags. Any field whose tag is absent
 * stays an empty string.
 */
package mmm.slpck.kdi.pay.clss;

public class PointMstInfo {
	
	private String UserID = "";
	private String UserName = "";
	private String PointAmt = "";
	private String RegDt = "";
	private String UpdDt = "";
	
	/**
	 * 사용자아이디
	 */	
	public String getUserID() {
		return UserID;
	}
	
	public void setUserID(String userID) {
		UserID = userID;
	}
	
	/**
	 * 사용자이름
	 */	
	public String getUserName() {
		return UserName;
	}
	
	public void setUserName(String userName) {
		UserName = userName;
	}
	
	/**
	 * 포인트금액
	 */	
	public String getPointAmt() {
		return PointAmt;
	}
	
	public void setPointAmt(String pointAmt) {
		PointAmt = pointAmt;
	}
	
	/**
	 * 등록일자
	 */	
	public String getRegDt() {
		return RegDt;
	}
	
	public void setRegDt(String regDt) {
		RegDt = regDt;
	}
	
	/**
	 * 수정일자
	 */	
	public String getUpdDt() {
		return UpdDt;
	}
	
	public void setUpdDt(String updDt) {
		UpdDt = updDt;
	}

}
