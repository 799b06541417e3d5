/*
 * Describes one registered course as seen by a professor: year, term, SECTION, DEGREE, course code
 * and name, room, and separate day and time table strings. Unlike ApplyMyCourseInfo it has no
 * student id, professor name or absence counts. Instances are collected through
 * ProfCourseInfo.setApplyProfCourseInfo.
 */
package mmm.slpck.kdi.attendance.clss;

// 교수별 강의 목록 - 수강신청별 강의 목록 정보
public class ApplyProfCourseInfo {

    private String AC_YEAR;

    private String AC_TERM;

    private String SECTION;

    private String DEGREE;

    private String COURSE_CODE;

    private String COUSRE_NAME;

    private String ROOM_NAME;

    /**
     * DAYTABLE and TIMETABLE are kept as two separate strings; nothing here combines or parses
     * them.
     */
    private String DAYTABLE;

    private String TIMETABLE;

    /**
     * Sets all nine fields to empty strings, so nothing reads back as null before a setter is
     * called.
     */
    public ApplyProfCourseInfo(){
        AC_YEAR = "";
        AC_TERM = "";
        SECTION = "";
        DEGREE = "";
        COURSE_CODE = "";
        COUSRE_NAME = "";
        ROOM_NAME = "";
        DAYTABLE = "";
        TIMETABLE = "";
    }

    public String getAC_YEAR() {
        return AC_YEAR;
    }

    public void setAC_YEAR(String AC_YEAR) {
        this.AC_YEAR = AC_YEAR;
    }

    public String getROOM_NAME() {
        return ROOM_NAME;
    }

    public void setROOM_NAME(String ROOM_NAME) {
        this.ROOM_NAME = ROOM_NAME;
    }

    public String getAC_TERM() {
        return AC_TERM;
    }

    public void setAC_TERM(String AC_TERM) {
        this.AC_TERM = AC_TERM;
    }

    public String getSECTION() {
        return SECTION;
    }

    public void setSECTION(String SECTION) {
        this.SECTION = SECTION;
    }

    public String getDEGREE() {
        return DEGREE;
    }

    public void setDEGREE(String DEGREE) {
        this.DEGREE = DEGREE;
    }

    public String getCOURSE_CODE() {
        return COURSE_CODE;
    }

    public void setCOURSE_CODE(String COURSE_CODE) {
        this.COURSE_CODE = COURSE_CODE;
    }

    public String getCOUSRE_NAME() {
        return COUSRE_NAME;
    }

    public void setCOUSRE_NAME(String COUSRE_NAME) {
        this.COUSRE_NAME = COUSRE_NAME;
    }

    public String getDAYTABLE() {
        return DAYTABLE;
    }

    public void setDAYTABLE(String DAYTABLE) {
        this.DAYTABLE = DAYTABLE;
    }

    public String getTIMETABLE() {
        return TIMETABLE;
    }

    /**
     * Like every setter here, stores the value as given with no trimming or format check.
     */
    public void setTIMETABLE(String TIMETABLE) {
        this.TIMETABLE = TIMETABLE;
    }
}
