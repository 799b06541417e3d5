/*
 * Carries the seat a user picked along with their current seat and study room state, in fifteen
 * string fields added to what ResultInfo provides. Every field starts as "" and changes only
 * through its setter, so a reader sees "" for anything the filling code skipped. The seat values
 * and study values sit side by side with no link between them. Counts and times stay as text, so
 * any arithmetic needs the caller to parse them first.
 */
package mmm.slpck.kdi.seat.clss;

import mmm.slpck.kdi.util.clss.ResultInfo;

/***************************************************************************************
 * 간단한 설명 : 사용자가 선택한 좌석과 현재 좌석,스터디 정보를 저장할  객체
****************************************************************************************/
public class MySeatInfo extends ResultInfo{
	

	private String SeatRoomName       =	"";
	private String SeatRoomNo         =	"";
	private String SeatNo             =	"";
	private String SeatUseTime        =	"";
	/**
	 * SeatRoomContCnt and SeatUserContCnt both hold counts as strings. Nothing here compares them
	 * or keeps either one within a range.
	 */
	private String SeatRoomContCnt    =	"";
	private String SeatUserContCnt    =	"";
	private String SeatRemainTime     =	"";
	/**
	 * Holds the seat outcome separately from StudyResult and from anything inherited from
	 * ResultInfo. A seat result and a study result can therefore differ within one object.
	 */
	private String SeatResult 	   =	"";
	private String StudyRoomName      =	"";
	private String StudyReserveNo     =	"";
	private String StudyUseTime       =	"";
	private String StudyGubun         =	"";
	private String StudyReserveStat   =	"";
	private String StudyResult        =	"";
	/**
	 * Declared apart from the other seat fields, but it behaves like them. Field order has no
	 * effect on how the class works.
	 */
	private String SeatContTime       =	"";
	
	public String getSeatResult() {
		return SeatResult;
	}
	public void setSeatResult(String seatResult) {
		SeatResult = seatResult;
	}
	public String getSeatRoomName() {
		return SeatRoomName;
	}
	public void setSeatRoomName(String seatRoomName) {
		SeatRoomName = seatRoomName;
	}
	public String getSeatRoomNo() {
		return SeatRoomNo;
	}
	public void setSeatRoomNo(String seatRoomNo) {
		SeatRoomNo = seatRoomNo;
	}
	public String getSeatNo() {
		return SeatNo;
	}
	/**
	 * Like every setter in this class, it assigns without this. because the capitalized field
	 * differs in case from the parameter. Giving the parameter the field's exact name would turn
	 * the assignment into a self-assignment.
	 */
	public void setSeatNo(String seatNo) {
		SeatNo = seatNo;
	}
	public String getSeatContTime() {
		return SeatContTime;
	}
	public void setSeatContTime(String seatContTime) {
		SeatContTime = seatContTime;
	}
	public String getSeatUseTime() {
		return SeatUseTime;
	}
	public void setSeatUseTime(String seatUseTime) {
		SeatUseTime = seatUseTime;
	}
	public String getSeatRoomContCnt() {
		return SeatRoomContCnt;
	}
	public void setSeatRoomContCnt(String seatRoomContCnt) {
		SeatRoomContCnt = seatRoomContCnt;
	}
	public String getSeatUserContCnt() {
		return SeatUserContCnt;
	}
	public void setSeatUserContCnt(String seatUserContCnt) {
		SeatUserContCnt = seatUserContCnt;
	}
	public String getSeatRemainTime() {
		return SeatRemainTime;
	}
	public void setSeatRemainTime(String seatRemainTime) {
		SeatRemainTime = seatRemainTime;
	}
	public String getStudyRoomName() {
		return StudyRoomName;
	}
	public void setStudyRoomName(String studyRoomName) {
		StudyRoomName = studyRoomName;
	}
	public String getStudyReserveNo() {
		return StudyReserveNo;
	}
	public void setStudyReserveNo(String studyReserveNo) {
		StudyReserveNo = studyReserveNo;
	}
	public String getStudyUseTime() {
		return StudyUseTime;
	}
	public void setStudyUseTime(String studyUseTime) {
		StudyUseTime = studyUseTime;
	}
	public String getStudyGubun() {
		return StudyGubun;
	}
	public void setStudyGubun(String studyGubun) {
		StudyGubun = studyGubun;
	}
	public String getStudyReserveStat() {
		return StudyReserveStat;
	}
	public void setStudyReserveStat(String studyReserveStat) {
		StudyReserveStat = studyReserveStat;
	}
	public String getStudyResult() {
		return StudyResult;
	}
	public void setStudyResult(String studyResult) {
		StudyResult = studyResult;
	}

}
