/*
 * Holds one timed attendance entry: seq_id, a time string, and absence_gb with absence_cd, all
 * strings defaulting to "".
 */
package mmm.slpck.kdi.attendance.clss;

public class applyProfHistoryTimeInfo {
    private String seq_id;
    private String time;

    private String absence_gb;
    private String absence_cd;

    /**
     * Initialises every field to an empty string, so no getter returns null before a setter runs.
     */
    public applyProfHistoryTimeInfo(){
        seq_id = "";
        time = "";
        absence_gb = "";
        absence_cd = "";

    }

    public String getAbsence_cd() {
        return absence_cd;
    }

    public void setAbsence_cd(String absence_cd) {
        this.absence_cd = absence_cd;
    }

    public String getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }

    public String getTime() {
        return time;
    }

    /**
     * The time is stored verbatim; no parsing or format check is done.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getAbsence_gb() {
        return absence_gb;
    }

    public void setAbsence_gb(String absence_gb) {
        this.absence_gb = absence_gb;
    }
}
