/*
 * Describes one time slot in a study timetable: a time_period string plus three numbered values,
 * all stored as text that defaults to "".
 */
package mmm.slpck.kdi.seat.clss;

/***************************************************************************************
 * 간단한 설명 : 스터디 시간표 정보 객체에서 사용할 시간대 항목 객체
****************************************************************************************/
public class StudyRoomInfoList {
	private String time_period        = "";
	/**
	 * The _1 to _3 suffixes match StudyRoomInfo's three room slots only by number. Nothing in
	 * either class ties an arr value to a room, so the filling code must keep that pairing itself.
	 */
	private String time_period_arr_1  = "";
	private String time_period_arr_2  = "";
	private String time_period_arr_3  = "";
	
	public String getTime_period() {
		return time_period;
	}
	public void setTime_period(String timePeriod) {
		time_period = timePeriod;
	}
	public String getTime_period_arr_1() {
		return time_period_arr_1;
	}
	public void setTime_period_arr_1(String timePeriodArr_1) {
		time_period_arr_1 = timePeriodArr_1;
	}
	public String getTime_period_arr_2() {
		return time_period_arr_2;
	}
	public void setTime_period_arr_2(String timePeriodArr_2) {
		time_period_arr_2 = timePeriodArr_2;
	}
	public String getTime_period_arr_3() {
		return time_period_arr_3;
	}
	public void setTime_period_arr_3(String timePeriodArr_3) {
		time_period_arr_3 = timePeriodArr_3;
	}
	
}
