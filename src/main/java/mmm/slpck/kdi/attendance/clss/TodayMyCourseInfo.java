/*
 * Describes one of a student's courses for the current day: seq_id, room, course name, SECTION,
 * TIMETABLE and professor name, all strings. Instances go into MyCourseInfo's TodayMyCourseInfo
 * list. Compared with ApplyMyCourseInfo, it drops year, term and absence counts and adds seq_id.
 */
package mmm.slpck.kdi.attendance.clss;

// 내 강의 목록 정보(금일)
public class TodayMyCourseInfo {
    /**
     * seq_id is held as text, so any comparison with other ids is a string comparison, in which
     * "10" sorts before "9".
     */
    private String seq_id;

    private String ROOM_NAME;

    private String COUSRE_NAME;

    private String SECTION;

    private String TIMETABLE;

    private String PROF_NAME;

    /**
     * All six fields start as "".
     */
    public TodayMyCourseInfo(){
        seq_id = "";
        ROOM_NAME = "";
        COUSRE_NAME = "";
        SECTION = "";
        TIMETABLE = "";
        PROF_NAME = "";
    }

    public String getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }

    public String getROOM_NAME() {
        return ROOM_NAME;
    }

    public void setROOM_NAME(String ROOM_NAME) {
        this.ROOM_NAME = ROOM_NAME;
    }

    public String getCOUSRE_NAME() {
        return COUSRE_NAME;
    }

    public void setCOUSRE_NAME(String COUSRE_NAME) {
        this.COUSRE_NAME = COUSRE_NAME;
    }

    public String getSECTION() {
        return SECTION;
    }

    public void setSECTION(String SECTION) {
        this.SECTION = SECTION;
    }

    public String getTIMETABLE() {
        return TIMETABLE;
    }

    public void setTIMETABLE(String TIMETABLE) {
        this.TIMETABLE = TIMETABLE;
    }

    public String getPROF_NAME() {
        return PROF_NAME;
    }

    public void setPROF_NAME(String PROF_NAME) {
        this.PROF_NAME = PROF_NAME;
    }

}
