/*
 * Pairs a settlement month with its amount, both kept as strings that default to empty. No parsing
 * or validation happens here.
 */
package mmm.slpck.kdi.pay.clss;

public class SettleMonInfo {
	
	private String SettleMon = "";				/* 결제년월 : String */
	private String SettleAmt = "";				/* 결제금액 : String */
	
	/**
	 * 결제년월
	 */
	public String getSettleMon() {
		return SettleMon;
	}
	
	public void setSettleMon(String settleMon) {
		SettleMon = settleMon;
	}
	/**
	 * 결제금액
	 */
	public String getSettleAmt() {
		return SettleAmt;
	}
	
	public void setSettleAmt(String settleAmt) {
		SettleAmt = settleAmt;
	}
}
