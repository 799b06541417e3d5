/*
 * Serves as both a container and an entry. One instance can hold two lists of further
 * SeatStatusInfo objects, and each entry in those lists carries whichever room fields its producer
 * set. The string fields default to "", but the two lists start as null and exist only after their
 * setters run.
 */
package mmm.slpck.kdi.seat.clss;

import java.util.ArrayList;

/**
 * @description
 * 전체 좌석 현황과 스터디룸 좌석 현황 정보를 저장할 dto 객체
 */
public class SeatStatusInfo {
    /**
     * Null until setSeatStatus is called, so getSeatStatus on a fresh object returns null and
     * iterating it without a check throws NullPointerException. The setter stores the caller's
     * list reference, so later changes the caller makes to that list show through here.
     */
    private ArrayList<SeatStatusInfo> seatStatus;
    /**
     * Has the same null default and the same shared-reference behaviour as seatStatus.
     */
    private ArrayList<SeatStatusInfo> studyStatus;
	private String roomNo		= "";
	private String roomName		= "";
	private String totalSeat	= "";
	private String useSeat		= "";
	private String useRate		= "";
	private String remainSeat   = "";
	private String sRoomNo		= "";
	private String sRoomName	= "";
	private String sRoomStatus	= "";
    private String sRoomIndex   = "";
    
    /**
     * The accessors for the s-prefixed fields keep a lowercase s right after get, matching the
     * field names. Renaming them changes the property names that bean-style tools derive from
     * them.
     */
    public String getsRoomIndex() {
        return sRoomIndex;
    }
    public void setsRoomIndex(String sRoomIndex) {
        this.sRoomIndex = sRoomIndex;
    }
    public String getRemainSeat() {
        return remainSeat;
    }
    public void setRemainSeat(String remainSeat) {
        this.remainSeat = remainSeat;
    }
    public ArrayList<SeatStatusInfo> getSeatStatus() {
        return seatStatus;
    }
    public void setSeatStatus(ArrayList<SeatStatusInfo> seatStatus) {
        this.seatStatus = seatStatus;
    }
    public ArrayList<SeatStatusInfo> getStudyStatus() {
        return studyStatus;
    }
    public void setStudyStatus(ArrayList<SeatStatusInfo> studyStatus) {
        this.studyStatus = studyStatus;
    }
    public String getRoomNo() {
        return roomNo;
    }
    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }
    public String getRoomName() {
        return roomName;
    }
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
    public String getTotalSeat() {
        return totalSeat;
    }
    public void setTotalSeat(String totalSeat) {
        this.totalSeat = totalSeat;
    }
    public String getUseSeat() {
        return useSeat;
    }
    public void setUseSeat(String useSeat) {
        this.useSeat = useSeat;
    }
    public String getUseRate() {
        return useRate;
    }
    public void setUseRate(String useRate) {
        this.useRate = useRate;
    }
    public String getsRoomNo() {
        return sRoomNo;
    }
    public void setsRoomNo(String sRoomNo) {
        this.sRoomNo = sRoomNo;
    }
    public String getsRoomName() {
        return sRoomName;
    }
    public void setsRoomName(String sRoomName) {
        this.sRoomName = sRoomName;
    }
    public String getsRoomStatus() {
        return sRoomStatus;
    }
    public void setsRoomStatus(String sRoomStatus) {
        this.sRoomStatus = sRoomStatus;
    }	

}
