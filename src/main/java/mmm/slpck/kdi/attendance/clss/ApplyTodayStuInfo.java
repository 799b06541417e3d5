/*
 * Combines attendance, late, absence and total counts, held as strings, with a list of
 * ProfStudentInfo entries, one per added student. It has no excused count, unlike
 * ApplyMyHistoryInfo.
 */
package mmm.slpck.kdi.attendance.clss;

import java.util.ArrayList;

public class ApplyTodayStuInfo {

    private String attendanceCnt;

    private String lateCnt;

    private String absenceCnt;

    private String totalCnt;

    private ArrayList<ProfStudentInfo> mStudentInfo;

    /**
     * Counts start as "" and the student list starts empty.
     */
    public ApplyTodayStuInfo(){
        attendanceCnt = "";
        lateCnt = "";
        absenceCnt = "";
        totalCnt = "";

        mStudentInfo = new ArrayList<>();
    }

    public String getAttendanceCnt() {
        return attendanceCnt;
    }

    public void setAttendanceCnt(String attendanceCnt) {
        this.attendanceCnt = attendanceCnt;
    }

    public String getLateCnt() {
        return lateCnt;
    }

    public void setLateCnt(String lateCnt) {
        this.lateCnt = lateCnt;
    }

    public String getAbsenceCnt() {
        return absenceCnt;
    }

    public void setAbsenceCnt(String absenceCnt) {
        this.absenceCnt = absenceCnt;
    }

    public String getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }

    /**
     * Hands out the live internal list, not a copy.
     */
    public ArrayList<ProfStudentInfo> getmStudentInfo() {
        return mStudentInfo;
    }

    /**
     * Adds the given student to the list; repeated calls accumulate, and the same object can be
     * added twice.
     */
    public void setmStudentInfo(ProfStudentInfo profStudentInfo) {
        this.mStudentInfo.add(profStudentInfo);
    }
}
