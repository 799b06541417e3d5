/*
 * Holds ABSENCE_CD, SEAT_NO and ABSENCE_GB for a student as strings, each defaulting to "".
 */
package mmm.slpck.kdi.attendance.clss;

public class StudentStatusInfo {

    private String ABSENCE_CD;

    /**
     * SEAT_NO is text, so a value such as "07" keeps its leading zero.
     */
    private String SEAT_NO;

    private String ABSENCE_GB;

    public StudentStatusInfo(){
        ABSENCE_CD = "";
        SEAT_NO = "";
        ABSENCE_GB = "";
    }

    public String getABSENCE_GB() {
        return ABSENCE_GB;
    }

    /**
     * Stored as given; nothing here keeps ABSENCE_GB consistent with ABSENCE_CD.
     */
    public void setABSENCE_GB(String ABSENCE_GB) {
        this.ABSENCE_GB = ABSENCE_GB;
    }

    public String getABSENCE_CD() {
        return ABSENCE_CD;
    }

    public void setABSENCE_CD(String ABSENCE_CD) {
        this.ABSENCE_CD = ABSENCE_CD;
    }

    public String getSEAT_NO() {
        return SEAT_NO;
    }

    public void setSEAT_NO(String SEAT_NO) {
        this.SEAT_NO = SEAT_NO;
    }

}
