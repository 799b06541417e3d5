/*
 * Bundles two lists for one student: TodayMyCourseInfo rows and ApplyMyCourseInfo rows. Both lists
 * are created empty in the constructor; each setter appends one entry, and each getter returns the
 * live list.
 */
package mmm.slpck.kdi.attendance.clss;

import java.util.ArrayList;

public class MyCourseInfo {

    private ArrayList<TodayMyCourseInfo> TodayMyCourseInfo;

    private ArrayList<ApplyMyCourseInfo> ApplyMyCourseInfo;

    public MyCourseInfo(){
        TodayMyCourseInfo = new ArrayList<>();
        ApplyMyCourseInfo = new ArrayList<>();
    }

    public ArrayList<TodayMyCourseInfo> getTodayMyCourseInfo() {
        return TodayMyCourseInfo;
    }

    /**
     * Appends one row; nothing here clears or replaces the list.
     */
    public void setTodayMyCourseInfo(TodayMyCourseInfo todayMyCourseInfo) {
        this.TodayMyCourseInfo.add(todayMyCourseInfo);
    }

    public ArrayList<ApplyMyCourseInfo> getApplyMyCourseInfo() {
        return ApplyMyCourseInfo;
    }

    public void setApplyMyCourseInfo(ApplyMyCourseInfo applyMyCourseInfo) {
        this.ApplyMyCourseInfo.add(applyMyCourseInfo);
    }
}
