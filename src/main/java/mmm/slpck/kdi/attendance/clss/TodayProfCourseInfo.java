/*
 * Describes one of a professor's courses for the current day: SEQ_ID, SECTION, course name, room
 * and TIMETABLE, all as strings. Instances go into ProfCourseInfo's TodayProfCourseInfo list; it
 * has the same fields as TodayMyCourseInfo minus the professor name.
 */
package mmm.slpck.kdi.attendance.clss;

// 교수별 오늘 강의 목록
public class TodayProfCourseInfo {

    private String SEQ_ID;

    private String SECTION;

    private String COUSRE_NAME;

    private String ROOM_NAME;

    private String TIMETABLE;

    /**
     * Each of the five fields defaults to "".
     */
    public TodayProfCourseInfo(){
        SEQ_ID = "";
        SECTION = "";
        COUSRE_NAME = "";
        ROOM_NAME = "";
        TIMETABLE = "";
    }

    public String getSEQ_ID() {
        return SEQ_ID;
    }

    /**
     * Stored without checks, so a null argument replaces the empty default.
     */
    public void setSEQ_ID(String SEQ_ID) {
        this.SEQ_ID = SEQ_ID;
    }

    public String getSECTION() {
        return SECTION;
    }

    public void setSECTION(String SECTION) {
        this.SECTION = SECTION;
    }

    public String getCOUSRE_NAME() {
        return COUSRE_NAME;
    }

    public void setCOUSRE_NAME(String COUSRE_NAME) {
        this.COUSRE_NAME = COUSRE_NAME;
    }

    public String getROOM_NAME() {
        return ROOM_NAME;
    }

    public void setROOM_NAME(String ROOM_NAME) {
        this.ROOM_NAME = ROOM_NAME;
    }

    public String getTIMETABLE() {
        return TIMETABLE;
    }

    public void setTIMETABLE(String TIMETABLE) {
        this.TIMETABLE = TIMETABLE;
    }
}
