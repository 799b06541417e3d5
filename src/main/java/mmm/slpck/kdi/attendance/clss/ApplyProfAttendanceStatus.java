package mmm.slpck.kdi.attendance.clss;

/**
 * One student of a course in the professor's attendance status: id, name and absence count. Each
 * starts as "".
 */
public class ApplyProfAttendanceStatus {
    private String student_id;
    private String student_name;
    private String absence_cnt;

    public ApplyProfAttendanceStatus(){
        student_id = "";
        student_name = "";
        absence_cnt = "";
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getAbsence_cnt() {
        return absence_cnt;
    }

    public void setAbsence_cnt(String absence_cnt) {
        this.absence_cnt = absence_cnt;
    }
}
