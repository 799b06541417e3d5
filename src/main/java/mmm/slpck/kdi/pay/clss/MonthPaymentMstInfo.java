/*
 * Holds one payment record as plain string fields with get/set pairs and no logic or validation.
 * Every field starts as an empty string, so a getter returns "" rather than null until a setter
 * stores something else. Amounts and dates stay as text, and any arithmetic or formatting is left
 * to the caller.
 */
package mmm.slpck.kdi.pay.clss;

public class MonthPaymentMstInfo {
	
	private String PaySeq = "";  			/* 결제번호 */
	private String PointDt = "";			/* 결제일 */
	private String PointGB = "";			/* 결제구분 */
	private String PointAmt = "";			/* 결제금액 */
	private String PosNm = "";				/* 결제상품 */
	private String UserID = "";				/* 사용자아이디 */
	private String PosId = "";				/* 결제장소(POS_ID 또는 매장명) */
	private String PayMethCd = "";			/* 결제방법코드(CASH : 현금, CARD : 카드) */
	/**
	 * PointSaveM has no TotAmt or PayMethCd, while this class has both. Nothing here derives
	 * TotAmt from PointAmt, so the caller must set it.
	 */
	private String TotAmt = "";				/* 합계 */

	/**
	 * 결제방법코드
	 */
	public String getPayMethCd() {
		return PayMethCd;
	}
	
	public void setPayMethCd(String paymethcd) {
		PayMethCd = paymethcd;
	}
	
	/**
	 * 주문번호
	 */
	public String getPaySeq() {
		return PaySeq;
	}
	
	public void setPaySeq(String payseq) {
		PaySeq = payseq;
	}
	
	/**
	 * 주문일자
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
	 * 주문가격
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

	/**
	 * 장소아이디
	 */
	public String getPosId() {
		return PosId;
	}
	
	public void setPosId(String posId) {
		PosId = posId;
	}

	/**
	 * 합계
	 */
	public String getTotAmt() {
		return TotAmt;
	}
	
	public void setTotAmt(String totamt) {
		TotAmt = totamt;
	}
}
