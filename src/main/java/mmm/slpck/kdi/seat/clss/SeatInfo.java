/*
 * Keeps one room's figures in twelve string fields, all defaulting to "". Values are stored
 * exactly as given, with no trimming, parsing or range checks.
 */
package mmm.slpck.kdi.seat.clss;

//좌석 현황 스트링 파싱 결과물
public class SeatInfo {
    private String room_gb = "";
    private String room_no = "";
    private String room_name = "";
    private String room_e_name = "";
    /**
     * total_seat, use_seat, remain_seat and use_rate are independent of one another. Setting total
     * to "100" and use to "40" leaves remain_seat at "" and use_rate unchanged, so the filling
     * code must set each one itself.
     */
    private String total_seat = "";
    private String use_seat = "";
    private String remain_seat = "";
    private String use_rate = "";
    private String awaiter_cnt = "";
    /**
     * time_start and time_end are plain text. Nothing compares them or checks that the start comes
     * before the end.
     */
    private String time_start = "";
    private String time_end = "";
    /**
     * chk_holiday is read and written like the other fields. No fixed set of values is enforced
     * for it here.
     */
    private String chk_holiday = "";

    public String getChk_holiday() {
        return chk_holiday;
    }
    public void setChk_holiday(String chk_holiday) {
        this.chk_holiday = chk_holiday;
    }
    public String getTime_start() {
        return time_start;
    }
    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }
    public String getTime_end() {
        return time_end;
    }
    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }
    public String getRoom_gb() {
        return room_gb;
    }
    public void setRoom_gb(String room_gb) {
        this.room_gb = room_gb;
    }
    public String getRoom_no() {
        return room_no;
    }
    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }
    public String getRoom_e_name() {
        return room_e_name;
    }
    public void setRoom_e_name(String room_e_name) {
        this.room_e_name = room_e_name;
    }
    public String getRoom_name() {
        return room_name;
    }
    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }
    public String getTotal_seat() {
        return total_seat;
    }
    public void setTotal_seat(String total_seat) {
        this.total_seat = total_seat;
    }
    public String getRemain_seat() {
        return remain_seat;
    }
    public void setRemain_seat(String remain_seat) {
        this.remain_seat = remain_seat;
    }
    public String getUse_seat() {
        return use_seat;
    }
    public void setUse_seat(String use_seat) {
        this.use_seat = use_seat;
    }
    public String getUse_rate() {
        return use_rate;
    }
    public void setUse_rate(String use_rate) {
        this.use_rate = use_rate;
    }	
    public String getAwaiter_cnt() {
        return awaiter_cnt;
    }
    public void setAwaiter_cnt(String awaiter_cnt) {
        this.awaiter_cnt = awaiter_cnt;
    }
}
