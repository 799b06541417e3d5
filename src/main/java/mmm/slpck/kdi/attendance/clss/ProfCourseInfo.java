/*
 * Bundles a professor's TodayProfCourseInfo rows and ApplyProfCourseInfo rows in two lists.
 */
package mmm.slpck.kdi.attendance.clss;

import java.util.ArrayList;

// 교수별 강의 목록
public class ProfCourseInfo {

    // 오늘 강의 목록
    private ArrayList<TodayProfCourseInfo> TodayProfCourseInfo;

    // 수강신청별 강의 목록
    private ArrayList<ApplyProfCourseInfo> ApplyProfCourseInfo;


    /**
     * Both lists start empty and are never reassigned, so the getters never return null.
     */
    public ProfCourseInfo(){
        TodayProfCourseInfo = new ArrayList<>();
        ApplyProfCourseInfo = new ArrayList<>();
    }

    public ArrayList<TodayProfCourseInfo> getTodayProfCourseInfo() {
        return TodayProfCourseInfo;
    }

    /**
     * Appends one row; calling again adds another rather than replacing, and the getter returns
     * the same live list.
     */
    public void setTodayProfCourseInfo(TodayProfCourseInfo todayProfCourseInfo) {
        this.TodayProfCourseInfo.add(todayProfCourseInfo);
    }

    public ArrayList<ApplyProfCourseInfo> getApplyProfCourseInfo() {
        return ApplyProfCourseInfo;
    }

    public void setApplyProfCourseInfo(ApplyProfCourseInfo applyProfCourseInfo) {
        this.ApplyProfCourseInfo.add(applyProfCourseInfo);
    }

}
