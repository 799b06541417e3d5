/*
 * Holds a study room timetable: three room number and name pairs, seven select_day values, three
 * min_cnt values and a list of StudyRoomInfoList time slots. Because the slots are fixed numbered
 * fields, a fourth room or an eighth day cannot be stored without adding fields and accessors. All
 * strings default to "" and study_list starts as an empty list, so a getter returns null only if
 * its setter was given null.
 */
package mmm.slpck.kdi.seat.clss;

import java.util.ArrayList;

/***************************************************************************************
 * 간단한 설명 : 스터디 시간표 정보를 저장할 객체
****************************************************************************************/
public class StudyRoomInfo {
	private String room_no_1      = "";
	private String room_no_2      = "";
	private String room_no_3      = "";
	private String room_name_1    = "";
	private String room_name_2    = "";
	private String room_name_3    = "";
	private String select_day_01    = "";
	private String select_day_02    = "";
	private String select_day_03    = "";
	private String select_day_04    = "";
	private String select_day_05    = "";
	private String select_day_06    = "";
	private String select_day_07    = "";
    /**
     * The min_cnt fields are numbered 01 to 03, the same as the room fields. Nothing in the code
     * links a count to a room.
     */
    private String min_cnt_01     = "";
    private String min_cnt_02     = "";
    private String min_cnt_03     = "";
    /**
     * Created once along with the object and never replaced, because no setter here reassigns it.
     */
    private ArrayList<StudyRoomInfoList> study_list = new ArrayList<StudyRoomInfoList>();
	
	public String getMin_cnt_01() {
        return min_cnt_01;
    }
    public void setMin_cnt_01(String min_cnt_01) {
        this.min_cnt_01 = min_cnt_01;
    }
    public String getMin_cnt_02() {
        return min_cnt_02;
    }
    public void setMin_cnt_02(String min_cnt_02) {
        this.min_cnt_02 = min_cnt_02;
    }
    public String getMin_cnt_03() {
        return min_cnt_03;
    }
    public void setMin_cnt_03(String min_cnt_03) {
        this.min_cnt_03 = min_cnt_03;
    }
    public String getSelect_day_05() {
        return select_day_05;
    }
    public void setSelect_day_05(String select_day_05) {
        this.select_day_05 = select_day_05;
    }
    public String getSelect_day_06() {
        return select_day_06;
    }
    public void setSelect_day_06(String select_day_06) {
        this.select_day_06 = select_day_06;
    }
    public String getSelect_day_07() {
        return select_day_07;
    }
    public void setSelect_day_07(String select_day_07) {
        this.select_day_07 = select_day_07;
    }
    public String getSelect_day_01() {
		return select_day_01;
	}
	/**
	 * This setter, and the day and room setters that use camel-case parameters, assign without
	 * this. because those parameter names differ from the underscored fields.
	 */
	public void setSelect_day_01(String selectDay01) {
		select_day_01 = selectDay01;
	}
	public String getSelect_day_02() {
		return select_day_02;
	}
	public void setSelect_day_02(String selectDay02) {
		select_day_02 = selectDay02;
	}
	public String getSelect_day_03() {
		return select_day_03;
	}
	public void setSelect_day_03(String selectDay03) {
		select_day_03 = selectDay03;
	}
	public String getSelect_day_04() {
		return select_day_04;
	}
	public void setSelect_day_04(String selectDay04) {
		select_day_04 = selectDay04;
	}
	/**
	 * Returns the live list rather than a copy. Callers that add or remove entries change this
	 * object's timetable directly.
	 */
	public ArrayList<StudyRoomInfoList> getStudy_list() {
		return study_list;
	}
	/**
	 * Despite its name, this appends one entry rather than replacing the list. Calling it with
	 * rows A, B and C leaves a list of size 3 in that order. Duplicates and null are added as
	 * given, and nothing in this class removes or clears entries.
	 */
	public void setStudy_list(StudyRoomInfoList studyList) {
		study_list.add(studyList);
	}
	public String getRoom_no_1() {
		return room_no_1;
	}
	public void setRoom_no_1(String roomNo_1) {
		room_no_1 = roomNo_1;
	}
	public String getRoom_no_2() {
		return room_no_2;
	}
	public void setRoom_no_2(String roomNo_2) {
		room_no_2 = roomNo_2;
	}
	public String getRoom_no_3() {
		return room_no_3;
	}
	public void setRoom_no_3(String roomNo_3) {
		room_no_3 = roomNo_3;
	}
	public String getRoom_name_1() {
		return room_name_1;
	}
	public void setRoom_name_1(String roomName_1) {
		room_name_1 = roomName_1;
	}
	public String getRoom_name_2() {
		return room_name_2;
	}
	public void setRoom_name_2(String roomName_2) {
		room_name_2 = roomName_2;
	}
	public String getRoom_name_3() {
		return room_name_3;
	}
	public void setRoom_name_3(String roomName_3) {
		room_name_3 = roomName_3;
	}
	
}
