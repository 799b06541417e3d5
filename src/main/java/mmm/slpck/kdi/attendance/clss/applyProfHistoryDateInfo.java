package mmm.slpck.kdi.attendance.clss;

import java.util.ArrayList;

/**
 * The class dates of one course section and the server message. message starts as "" and the
 * date list empty.
 */
public class applyProfHistoryDateInfo {
    private String message;
    private ArrayList<ClassDateInfo> classDate;

    public applyProfHistoryDateInfo(){
        message = "";
        classDate = new ArrayList<>();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<ClassDateInfo> getClassDate() {
        return classDate;
    }

    /**
     * Appends one date per call rather than replacing the list.
     */
    public void setClassDate(ClassDateInfo classDateInfo) {
        this.classDate.add(classDateInfo);
    }
}
