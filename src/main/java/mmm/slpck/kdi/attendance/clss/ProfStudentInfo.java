/*
 * Describes one student in a professor's view: photo URL, STUDEMT_ID, STUDEMT_NAME and an
 * ABSENCE_GB value, all strings. Instances are collected in ApplyTodayStuInfo's student list.
 */
package mmm.slpck.kdi.attendance.clss;

public class ProfStudentInfo {

    private String PHOTO_URL;

    private String STUDEMT_ID;

    private String STUDEMT_NAME;

    private String ABSENCE_GB;

    /**
     * Every field starts as "", so a missing photo URL reads as an empty string rather than null.
     */
    public ProfStudentInfo(){
        PHOTO_URL = "";
        STUDEMT_ID = "";
        STUDEMT_NAME = "";
        ABSENCE_GB = "";
    }


    public String getPHOTO_URL() {
        return PHOTO_URL;
    }

    /**
     * The URL is stored as given; nothing here checks or loads it.
     */
    public void setPHOTO_URL(String PHOTO_URL) {
        this.PHOTO_URL = PHOTO_URL;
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

    public String getABSENCE_GB() {
        return ABSENCE_GB;
    }

    public void setABSENCE_GB(String ABSENCE_GB) {
        this.ABSENCE_GB = ABSENCE_GB;
    }

}
