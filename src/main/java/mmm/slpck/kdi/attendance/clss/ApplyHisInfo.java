/*
 * Holds one history row of a course name, a class date and an ABSENCE_GB value, all as plain
 * strings with getters and setters and no checks or conversion.
 */
package mmm.slpck.kdi.attendance.clss;

public class ApplyHisInfo {

    private String COUSRE_NAME;

    private String CLASS_DATE;

    private String ABSENCE_GB;

    /**
     * Starts every field as an empty string, so getters return "" rather than null until a setter
     * runs.
     */
    public ApplyHisInfo(){
        COUSRE_NAME = "";
        CLASS_DATE = "";
        ABSENCE_GB = "";
    }

    public String getABSENCE_GB() {
        return ABSENCE_GB;
    }

    public void setABSENCE_GB(String ABSENCE_GB) {
        this.ABSENCE_GB = ABSENCE_GB;
    }

    public String getCOUSRE_NAME() {
        return COUSRE_NAME;
    }

    public void setCOUSRE_NAME(String COUSRE_NAME) {
        this.COUSRE_NAME = COUSRE_NAME;
    }

    public String getCLASS_DATE() {
        return CLASS_DATE;
    }

    public void setCLASS_DATE(String CLASS_DATE) {
        this.CLASS_DATE = CLASS_DATE;
    }

}
