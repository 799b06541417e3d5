/*
 * Carries one registered course for a student: academic year and term, DEGREE, course code and
 * name, SECTION, professor, room, student id, absence counts and a timetable string. Every value
 * is a String, so counts and codes are stored exactly as received, and any numeric use needs
 * parsing by the caller. Instances are collected through MyCourseInfo.setApplyMyCourseInfo.
 */
package mmm.slpck.kdi.attendance.clss;

// 내 강의 목록 - 수강신청별 강의 목록 정보
public class ApplyMyCourseInfo {

    private String AC_YEAR;

    private String AC_TERM;

    private String DEGREE;

    private String COURSE_CODE;

    private String COUSRE_NAME;

    private String SECTION;

    private String PROF_NAME;

    private String ROOM_NAME;

    private String STUDENT_ID;

    /**
     * Absence count kept as text; nothing here parses it or relates it to ABSENCE_TOTAL_CNT.
     */
    private String ABSENCE_CNT;

    private String ABSENCE_TOTAL_CNT;

    /**
     * TIME_TABLE is stored verbatim, in whatever format the setter receives.
     */
    private String TIME_TABLE;


    /**
     * Initialises all twelve fields to empty strings, so an unset field reads back as "" instead
     * of null; a caller checking for missing data must test for emptiness.
     */
    public ApplyMyCourseInfo(){
        AC_YEAR = "";
        AC_TERM = "";
        DEGREE = "";
        COURSE_CODE = "";
        COUSRE_NAME = "";
        SECTION = "";
        PROF_NAME = "";
        ROOM_NAME = "";
        STUDENT_ID = "";
        ABSENCE_CNT = "";
        ABSENCE_TOTAL_CNT = ""; // 전체 결석 누적
        TIME_TABLE = "";
    }

    public String getTIME_TABLE() {
        return TIME_TABLE;
    }

    /**
     * Setters assign without validation, so passing null replaces the empty default with null.
     */
    public void setTIME_TABLE(String TIME_TABLE) {
        this.TIME_TABLE = TIME_TABLE;
    }

    public String getAC_YEAR() {
        return AC_YEAR;
    }

    public void setAC_YEAR(String AC_YEAR) {
        this.AC_YEAR = AC_YEAR;
    }

    public String getAC_TERM() {
        return AC_TERM;
    }

    public void setAC_TERM(String AC_TERM) {
        this.AC_TERM = AC_TERM;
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

    public String getSECTION() {
        return SECTION;
    }

    public void setSECTION(String SECTION) {
        this.SECTION = SECTION;
    }

    public String getPROF_NAME() {
        return PROF_NAME;
    }

    public void setPROF_NAME(String PROF_NAME) {
        this.PROF_NAME = PROF_NAME;
    }

    public String getROOM_NAME() {
        return ROOM_NAME;
    }

    public void setROOM_NAME(String ROOM_NAME) {
        this.ROOM_NAME = ROOM_NAME;
    }

    public String getSTUDENT_ID() {
        return STUDENT_ID;
    }

    public void setSTUDENT_ID(String STUDENT_ID) {
        this.STUDENT_ID = STUDENT_ID;
    }

    public String getABSENCE_CNT() {
        return ABSENCE_CNT;
    }

    public void setABSENCE_CNT(String ABSENCE_CNT) {
        this.ABSENCE_CNT = ABSENCE_CNT;
    }

    public String getABSENCE_TOTAL_CNT() {
        return ABSENCE_TOTAL_CNT;
    }

    public void setABSENCE_TOTAL_CNT(String ABSENCE_TOTAL_CNT) {
        this.ABSENCE_TOTAL_CNT = ABSENCE_TOTAL_CNT;
    }

}
