/*
 * Holds a fuller record for one student: photo URL, STUDEMT_ID and STUDEMT_NAME, STATUS_NAME,
 * POSITION_NAME, PROGRAM, CATEGORY, DAY, and the pair ABSENCE_GB and ABSENCE_CD. All ten values
 * are strings with plain getters and setters and no validation or conversion. Unlike
 * ProfStudentInfo it keeps ABSENCE_CD beside ABSENCE_GB, as StudentStatusInfo also does.
 */
package mmm.slpck.kdi.attendance.clss;

public class StudentInfo {

    private String STUDENT_PHOTOURL;

    private String STUDEMT_ID;

    private String STUDEMT_NAME;

    private String STATUS_NAME;

    private String POSITION_NAME;

    private String PROGRAM;

    private String CATEGORY;

    /**
     * Kept as a string, so any format is left to the caller.
     */
    private String DAY;

    /**
     * ABSENCE_GB and ABSENCE_CD are independent fields; setting one does not change the other.
     */
    private String ABSENCE_GB;

    private String ABSENCE_CD;

    /**
     * Sets all ten fields to "", so every getter returns a non-null string unless a setter is
     * given null.
     */
    public StudentInfo(){
        STUDENT_PHOTOURL = "";
        STUDEMT_ID = "";
        STUDEMT_NAME = "";
        STATUS_NAME = "";
        POSITION_NAME = "";
        PROGRAM = "";
        CATEGORY = "";
        DAY = "";
        ABSENCE_GB = "";
        ABSENCE_CD = "";
    }

    public String getABSENCE_GB() {
        return ABSENCE_GB;
    }

    public void setABSENCE_GB(String ABSENCE_GB) {
        this.ABSENCE_GB = ABSENCE_GB;
    }

    public String getABSENCE_CD() {
        return ABSENCE_CD;
    }

    public void setABSENCE_CD(String ABSENCE_CD) {
        this.ABSENCE_CD = ABSENCE_CD;
    }

    public String getSTUDENT_PHOTOURL() {
        return STUDENT_PHOTOURL;
    }

    public void setSTUDENT_PHOTOURL(String STUDENT_PHOTOURL) {
        this.STUDENT_PHOTOURL = STUDENT_PHOTOURL;
    }

    public String getSTUDEMT_ID() {
        return STUDEMT_ID;
    }

    public void setSTUDEMT_ID(String STUDEMT_ID) {
        this.STUDEMT_ID = STUDEMT_ID;
    }

    public String getSTUDEMT_NAME() {
        return STUDEMT_NAME;
    }

    public void setSTUDEMT_NAME(String STUDEMT_NAME) {
        this.STUDEMT_NAME = STUDEMT_NAME;
    }

    public String getSTATUS_NAME() {
        return STATUS_NAME;
    }

    public void setSTATUS_NAME(String STATUS_NAME) {
        this.STATUS_NAME = STATUS_NAME;
    }

    public String getPOSITION_NAME() {
        return POSITION_NAME;
    }

    public void setPOSITION_NAME(String POSITION_NAME) {
        this.POSITION_NAME = POSITION_NAME;
    }

    public String getPROGRAM() {
        return PROGRAM;
    }

    public void setPROGRAM(String PROGRAM) {
        this.PROGRAM = PROGRAM;
    }

    public String getCATEGORY() {
        return CATEGORY;
    }

    public void setCATEGORY(String CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    public String getDAY() {
        return DAY;
    }

    public void setDAY(String DAY) {
        this.DAY = DAY;
    }

}
