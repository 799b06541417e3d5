/*
 * Holds the outcome of a reservation in five string fields layered on ResultInfo. Each field
 * starts as "", so an unset value reads as empty text rather than null.
 */
package mmm.slpck.kdi.seat.clss;

import mmm.slpck.kdi.util.clss.ResultInfo;

public class ReserveResultInfo extends ResultInfo {
    private String resUserId		= "";
    private String resUseTime	    = "";
    private String resRoomInfo	    = "";
    private String resDate	        = "";
    private String resReserveNo     = "";
    
    public String getResReserveNo() {
		return resReserveNo;
	}
	/**
	 * Unlike the capitalized classes beside it, these accessors use this. because each parameter
	 * has the same name as its field. Dropping this. would make the setter assign the parameter to
	 * itself.
	 */
	public void setResReserveNo(String resReserveNo) {
		this.resReserveNo = resReserveNo;
	}
	public String getResUserId() {
        return resUserId;
    }
    public void setResUserId(String resUserId) {
        this.resUserId = resUserId;
    }
    public String getResUseTime() {
        return resUseTime;
    }
    public void setResUseTime(String resUseTime) {
        this.resUseTime = resUseTime;
    }
    public String getResRoomInfo() {
        return resRoomInfo;
    }
    public void setResRoomInfo(String resRoomInfo) {
        this.resRoomInfo = resRoomInfo;
    }
    public String getResDate() {
        return resDate;
    }
    public void setResDate(String resDate) {
        this.resDate = resDate;
    }
}
