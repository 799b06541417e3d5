/*
 * Holds one row of a user's seat usage history in six string fields. Each field starts as an empty
 * string, so a getter returns "" rather than null until its setter runs. Nothing is parsed or
 * checked, and a setter stores whatever it is given, null included.
 */
package mmm.slpck.kdi.seat.clss;

/***************************************************************************************
 * 간단한 설명 : 사용자가 이용한 좌석 이력 정보를 저장할  객체
****************************************************************************************/
public class MySeatHistoryInfo {

    private String SeatNo 	    =	"";
    private String ReserveId    =	"";
    private String ReserveNo    =	"";
    private String RoomName     =	"";
    private String SeatInfo	    =	"";
    private String UseTime	    =	"";
    public String getSeatNo() {
        return SeatNo;
    }
    /**
     * This setter assigns without this. because the capitalized field differs in case from the
     * lowercase parameter, and every setter here works the same way. Renaming a parameter to match
     * its field would make it assign to itself.
     */
    public void setSeatNo(String seatNo) {
        SeatNo = seatNo;
    }
    public String getReserveId() {
        return ReserveId;
    }
    public void setReserveId(String reserveId) {
        ReserveId = reserveId;
    }
    public String getReserveNo() {
        return ReserveNo;
    }
    public void setReserveNo(String reserveNo) {
        ReserveNo = reserveNo;
    }
    public String getRoomName() {
        return RoomName;
    }
    public void setRoomName(String roomName) {
        RoomName = roomName;
    }
    public String getSeatInfo() {
        return SeatInfo;
    }
    public void setSeatInfo(String seatInfo) {
        SeatInfo = seatInfo;
    }
    public String getUseTime() {
        return UseTime;
    }
    public void setUseTime(String useTime) {
        UseTime = useTime;
    }
	
}
