/*
 * Holds one point payment record as seven string fields with get/set pairs and no logic. It has
 * the same number, date, type, amount, name, user and place fields as MonthPaymentMstInfo, but no
 * payment method or total. Its place id accessors are spelled getPosID and setPosID. All fields
 * default to empty strings.
 */
package mmm.slpck.kdi.pay.clss;

public class PointSaveM {
	
	private String PaySeq = "";  			/* 결제번호 */
	private String PointDt = "";			/* 결제일 */
	private String PointGB = "";			/* 결제구분 */
	private String PointAmt = "";			/* 결제금액 */
	private String PosNm = "";				/* 결제상품 */
	private String UserID = "";				/* 사용자아이디 */
	private String PosID = "";				/* 결제장소(POS_ID 또는 매장명) */

	/**
	 * 결제장소 아이디
	 */
	public String getPosID() {
		return PosID;
	}
	
	public void setPosID(String posID) {
		PosID = posID;
	}
	
	/**
	 * 결제번호
	 */
	public String getPaySeq() {
		return PaySeq;
	}
	
	public void setPaySeq(String payseq) {
		PaySeq = payseq;
	}
	
	/**
	 * 결제일
	 */
	public String getPointDt() {
		return PointDt;
	}
	
	public void setPointDt(String pointdt) {
		PointDt = pointdt;
	}

	/**
	 * 결제구분
	 */
	public String getPointGB() {
		return PointGB;
	}
	
	public void setPointGB(String pointgb) {
		PointGB = pointgb;
	}
	
	/**
	 * 결제금액
	 */
	public String getPointAmt() {
		return PointAmt;
	}
	
	public void setPointAmt(String pointamt) {
		PointAmt = pointamt;
	}

	/**
	 * 장소
	 */
	public String getPosNm() {
		return PosNm;
	}
	
	public void setPosNm(String posnm) {
		PosNm = posnm;
	}

	/**
	 * 유저아이디
	 */
	public String getUserID() {
		return UserID;
	}
	
	public void setUserID(String userID) {
		UserID = userID;
	}
}
