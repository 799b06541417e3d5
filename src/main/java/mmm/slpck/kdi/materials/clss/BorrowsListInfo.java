/*
 * Carries one list row's bibliographic and request details as String properties with getters and
 * setters, each starting as an empty string. The adapters read TITLE, ACESSION_NO, REQUEST_NO,
 * USER_ID and USER_NAME from it; they read none of the other values. It extends ResultInfo and
 * implements Serializable, and every field declared here is a String.
 */
package mmm.slpck.kdi.materials.clss;

import java.io.Serializable;

public class BorrowsListInfo extends ResultInfo implements Serializable {
	/**
	 * ACESSION_NO is spelled with one C in the field and in both accessors; BorrowListAdapter
	 * reads it through getACESSION_NO.
	 */
	private String ACESSION_NO = "";
	public String getACESSION_NO() {
		return ACESSION_NO;
	}

	public void setACESSION_NO(String accesionNo) {
		ACESSION_NO = accesionNo;
	}
	private String STATUS_CODE_NM = "";
	
	public String getSTATUS_CODE_NM() {
		return STATUS_CODE_NM;
	}

	public void setSTATUS_CODE_NM(String statusCodeNm) {
		STATUS_CODE_NM = statusCodeNm;
	}

	private String AUTHOR = "";
	
	public String getAUTHOR() {
		return AUTHOR;
	}

	public void setAUTHOR(String author) {
		AUTHOR = author;
	}
	
	private String CALL_NO = "";
	
	public String getCALL_NO() {
		return CALL_NO;
	}

	public void setCALL_NO(String callNo) {
		CALL_NO = callNo;
	}
	
	private String COMPANY_NM = "";
	
	public String getCOMPANY_NM() {
		return COMPANY_NM;
	}

	public void setCOMPANY_NM(String companyNm) {
		COMPANY_NM = companyNm;
	}
	
	private String COPY_NO = "";
	
	public String getCOPY_NO() {
		return COPY_NO;
	}

	public void setCOPY_NO(String copyNo) {
		COPY_NO = copyNo;
	}
	
	private String DEPT_NM = "";
	
	public String getDEPT_NM() {
		return DEPT_NM;
	}

	public void setDEPT_NM(String deptNm) {
		DEPT_NM = deptNm;
	}
	
	private String ISBN = "";
	
	public String getISBN() {
		return ISBN;
	}

	public void setISBN(String isbn) {
		ISBN = isbn;
	}
	
	private String PUBLISHER = "";
	
	public String getPUBLISHER() {
		return PUBLISHER;
	}

	public void setPUBLISHER(String publisher) {
		PUBLISHER = publisher;
	}
	
	private String PUBLISHER_YEAR = "";
	
	public String getPUBLISHER_YEAR() {
		return PUBLISHER_YEAR;
	}

	public void setPUBLISHER_YEAR(String publisherYear) {
		PUBLISHER_YEAR = publisherYear;
	}
	
	/**
	 * Dates are kept as unparsed text; no pattern is enforced when they are set.
	 */
	private String REQUEST_DATE = "";
	
	public String getREQUEST_DATE() {
		return REQUEST_DATE;
	}

	public void setREQUEST_DATE(String requestDate) {
		REQUEST_DATE = requestDate;
	}
	
	private String REQUEST_NO = "";
	
	public String getREQUEST_NO() {
		return REQUEST_NO;
	}

	public void setREQUEST_NO(String requestNo) {
		REQUEST_NO = requestNo;
	}
	
	private String TITLE = "";
	
	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String title) {
		TITLE = title;
	}
	
	/**
	 * BorrowListMaterialAdapter strips asterisks from this value only when it shows it, so the
	 * stored value keeps them; setting null here makes that adapter's replaceAll throw.
	 */
	private String USER_ID = "";
	
	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String userId) {
		USER_ID = userId;
	}

	private String USER_NAME = "";
	
	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String userName) {
		USER_NAME = userName;
	}
	
	
	private String USER_POSITION_NM = "";
	
	public String getUSER_POSITION_NM() {
		return USER_POSITION_NM;
	}

	public void setUSER_POSITION_NM(String userPositionNm) {
		USER_POSITION_NM = userPositionNm;
	}
	
	private String VOLUME_NO = "";
	
	public String getVOLUME_NO() {
		return VOLUME_NO;
	}

	public void setVOLUME_NO(String volumeNo) {
		VOLUME_NO = volumeNo;
	}

}
