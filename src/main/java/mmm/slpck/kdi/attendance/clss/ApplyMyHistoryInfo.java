/*
 * Groups a student's attendance summary with a growing list of MyHistoryInfo rows. The summary
 * holds counts for attendance, excused, late, absence and total, all as strings. The list is
 * created once in the constructor and is only ever appended to.
 */
package mmm.slpck.kdi.attendance.clss;

import java.util.ArrayList;

public class ApplyMyHistoryInfo {

    private String AttendanceCnt;

    private String ExcusedCnt;

    private String LateCnt;

    private String AbsenceCnt;

    private String TotalCnt;

    private ArrayList<MyHistoryInfo> MyHistory;

    /**
     * All counts start as "" and the list starts empty, so a fresh instance reports no rows.
     */
    public ApplyMyHistoryInfo(){
        AttendanceCnt = "";
        LateCnt = "";
        AbsenceCnt = "";
        TotalCnt = "";
        ExcusedCnt = "";
        MyHistory = new ArrayList<>();
    }

    public String getExcusedCnt() {
        return ExcusedCnt;
    }

    public void setExcusedCnt(String excusedCnt) {
        ExcusedCnt = excusedCnt;
    }

    public String getAttendanceCnt() {
        return AttendanceCnt;
    }

    public void setAttendanceCnt(String attendanceCnt) {
        AttendanceCnt = attendanceCnt;
    }

    public String getLateCnt() {
        return LateCnt;
    }

    public void setLateCnt(String lateCnt) {
        LateCnt = lateCnt;
    }

    public String getAbsenceCnt() {
        return AbsenceCnt;
    }

    public void setAbsenceCnt(String absenceCnt) {
        AbsenceCnt = absenceCnt;
    }

    public String getTotalCnt() {
        return TotalCnt;
    }

    public void setTotalCnt(String totalCnt) {
        TotalCnt = totalCnt;
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<MyHistoryInfo> getMyHistory() {
        return MyHistory;
    }

    /**
     * Appends rather than replaces: calling it twice adds two rows, and a null argument becomes a
     * null element.
     */
    public void setMyHistory(MyHistoryInfo myHistoryInfo) {
        this.MyHistory.add(myHistoryInfo);
    }
}
