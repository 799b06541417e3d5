/*
 * Wraps a single class date string, initialised to "" and stored exactly as set.
 */
package mmm.slpck.kdi.attendance.clss;

public class ClassDateInfo {
    private String class_date;

    public ClassDateInfo(){
        class_date = "";
    }

    public String getClass_date() {
        return class_date;
    }

    public void setClass_date(String class_date) {
        this.class_date = class_date;
    }
}
