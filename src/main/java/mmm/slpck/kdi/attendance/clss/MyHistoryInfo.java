/*
 * Holds one history row of a course name, class date and Absence_Gb value, all strings defaulting
 * to "". It is the element type of ApplyMyHistoryInfo's list and carries the same three values as
 * ApplyHisInfo under different member names.
 */
package mmm.slpck.kdi.attendance.clss;

public class MyHistoryInfo {

    private String Course_Name;

    private String Class_Date;

    private String Absence_Gb;

    public MyHistoryInfo(){
        Course_Name = "";
        Class_Date = "";
        Absence_Gb = "";
    }

    public String getCourse_Name() {
        return Course_Name;
    }

    public void setCourse_Name(String course_Name) {
        Course_Name = course_Name;
    }

    public String getClass_Date() {
        return Class_Date;
    }

    public void setClass_Date(String class_Date) {
        Class_Date = class_Date;
    }

    public String getAbsence_Gb() {
        return Absence_Gb;
    }

    public void setAbsence_Gb(String absence_Gb) {
        Absence_Gb = absence_Gb;
    }
}
