/*
 * Holds attendance, late, absence, excutedCnt and total counts as strings for a professor-side
 * summary. The fields are public, so code can read and write them directly as well as through the
 * getters and setters, and both routes reach the same value.
 */
package mmm.slpck.kdi.attendance.clss;

public class ApplyProfHistoryInfo {

    public String attendanceCnt;

    public String lateCnt;

    public String absenceCnt;

    public String excutedCnt;

    public String totalCnt;

    /**
     * Defaults each count to "", not "0", so callers must handle empty text before parsing a
     * number.
     */
    public ApplyProfHistoryInfo(){
        attendanceCnt = "";
        lateCnt = "";
        absenceCnt = "";
        excutedCnt = "";
        totalCnt = "";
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

    public String getExcutedCnt() {
        return excutedCnt;
    }

    public void setExcutedCnt(String excutedCnt) {
        this.excutedCnt = excutedCnt;
    }

    public String getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }
}
