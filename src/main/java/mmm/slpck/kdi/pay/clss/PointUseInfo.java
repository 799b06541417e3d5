/*
 * Holds one point-use history entry as seven string fields with get/set pairs. GetXml_IfPointUse
 * creates one per item element in the server reply and copies the text of each recognised tag into
 * the matching setter. A field whose tag is missing from an item keeps its empty-string default.
 */
package mmm.slpck.kdi.pay.clss;

public class PointUseInfo {
	
	private String PaySeq = "";					/* 결제번호 : String */
	private String PointDt = "";				/* 결제일 : String */
	/**
	 * This field is spelled PointGb, while MonthPaymentMstInfo and PointSaveM use PointGB, so the
	 * accessors here are getPointGb and setPointGb.
	 */
	private String PointGb = "";				/* 결제구분 : String */
	private String PointAmt = "";				/* 결제금액 : String */
	private String PosNm = "";					/* 결제상품 : String */
	private String UserId ="";					/* 사용자아이디 : String */
	private String PosId = "";					/* 결제장소 : String */
	
	/**
	 * 결제번호
	 */
	public String getPaySeq() {
		return PaySeq;
	}
	
	public void setPaySeq(String paySeq) {
		PaySeq = paySeq;
	}
	
	/**
	 * 결제일
	 */
	public String getPointDt() {
		return PointDt;
	}
	
	public void setPointDt(String pointDt) {
		PointDt = pointDt;
	}
	
	/**
	 * 결제구분
	 */
	public String getPointGb() {
		return PointGb;
	}
	
	public void setPointGb(String pointGb) {
		PointGb = pointGb;
	}

	/**
	 * 결제금액
	 */
	public String getPointAmt() {
		return PointAmt;
	}
	
	public void setPointAmt(String pointAmt) {
		PointAmt = pointAmt;
	}
	
	/**
	 * 결제상품
	 */
	public String getPosNm() {
		return PosNm;
	}
	
	public void setPosNm(String posNm) {
		PosNm = posNm;
	}
	
	/**
	 * 사용자아이디
	 */
	public String getUserId() {
		return UserId;
	}
	
	public void setUserId(String userId) {
		UserId = userId;
	}
	
	/**
	 * 결제장소
	 */
	public String getPosId() {
		return PosId;
	}
	
	public void setPosId(String posId) {
		PosId = posId;
	}
}
