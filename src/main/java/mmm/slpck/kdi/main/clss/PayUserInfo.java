/*
 * Result of the ifUserInfo.do request: the code and message held by ResultInfo, plus user ID, user
 * group and balance, which GetXml_ifUserInfo.start fills from matching XML tags.
 */
package mmm.slpck.kdi.main.clss;

import mmm.slpck.kdi.util.clss.ResultInfo;

public class PayUserInfo extends ResultInfo {

	private String userId = "";
	private String userGb = "";
	/**
	 * Kept as the server's text rather than a number, and empty when the reply has no rePoint tag.
	 */
	private String rePoint = "";

	/* 기본 생성자 */
	public PayUserInfo() {
	}

	//사용자 ID(사번)
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	//사용자 구분
	public String getUserGb() {
		return userGb;
	}

	public void setUserGb(String userGb) {
		this.userGb = userGb;
	}

	//잔액
	public String getRePoint() {
		return rePoint;
	}

	public void setRePoint(String rePoint) {
		this.rePoint = rePoint;
	}

}
