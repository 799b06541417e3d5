/*
 * Holds one loaned item's accession number, author, loan date, publisher, return-plan date and
 * title as strings that start empty. LoanListAdapter shows the accession number, the title and a
 * reformatted return-plan date.
 */
package mmm.slpck.kdi.materials.clss;

public class LoanBookInfo extends ResultInfo{
    private String ACCESSION_NO = ""; //자료번호
    public String getACCESSION_NO() {return ACCESSION_NO;}
    public void setACCESSION_NO(String accessionNo) {this.ACCESSION_NO = accessionNo;}

    private String AUTHOR = "";  //저자
    public String getAUTHOR() {return AUTHOR;}
    public void setAUTHOR(String author) {this.AUTHOR = author;}

    private String LOAN_DATE = "";  //대출일
    public String getLOAN_DATE() {return LOAN_DATE;}
    public void setLOAN_DATE(String loanDate) {this.LOAN_DATE = loanDate;}

    private String PUBLISHER = "";  //출판사
    public String getPUBLISHER() {return PUBLISHER;}
    public void setPUBLISHER(String publisher) {this.PUBLISHER = publisher;}

    /**
     * LoanListAdapter formats this value with an input pattern of yyyyMMdd, so it should be stored
     * in that form.
     */
    private String RETURN_PLAN_DATE = "";  //반납예정일
    public String getRETURN_PLAN_DATE() {return RETURN_PLAN_DATE;}
    public void setRETURN_PLAN_DATE(String returnPlanDate) {this.RETURN_PLAN_DATE = returnPlanDate;}

    private String TITLE = "";  //서명
    public String getTITLE() {return TITLE;}
    public void setTITLE(String title) {this.TITLE = title;}
}
