/*
 * Holds one loan record as a flat set of String properties, each with a getter and a setter. Every
 * property starts as an empty string, so a read before any set returns "" rather than null.
 * Several values come in code and name pairs, such as location and location_nm, and counts and
 * dates are kept as text. The class overrides the error-code accessors of ResultInfo so that they
 * use its own field. No method here validates or converts a value, or links one value to another.
 */
package mmm.slpck.kdi.materials.clss;

public class BorrowsInfo extends ResultInfo{

    /**
     * place_no and place_no_nm are set separately, and setting one never updates the other; the
     * same holds for each code and name pair below, such as dept_code and dept_code_name.
     */
    private String place_no = "";
    public String getPlace_no() {return place_no;}
    public void setPlace_no(String place_no) {this.place_no = place_no;}

    //USER_POSITION_NAME
    private String user_position_name = "";
    public String getUser_position_name() {return user_position_name;}
    public void setUser_position_name(String user_position_name) {this.user_position_name = user_position_name;}

    //LOAN_BOOK_CNT
    private String loan_book_cnt = "";
    /**
     * Counts are stored as text, so compare them only after parsing them: as strings "10" sorts
     * before "9".
     */
    public String getLoan_book_cnt() {return loan_book_cnt;}
    public void setLoan_book_cnt(String loan_book_cnt) {this.loan_book_cnt = loan_book_cnt;}

    //SUB_LOCATION_NM
    private String sub_location_nm = "";
    public String getSub_location_nm() {return sub_location_nm;}
    public void setSub_location_nm(String sub_location_nm) {this.sub_location_nm = sub_location_nm;}

    //APPENDIX_LOAN_COUNT
    private String appendix_loan_count = "";
    /**
     * Also text; a caller that adds it to another count has to parse both values first.
     */
    public String getAppendix_loan_count() {return appendix_loan_count;}
    public void setAppendix_loan_count(String appendix_loan_count) {this.appendix_loan_count = appendix_loan_count;}

    //LIB_NOT_USE_LDATE
    private String lib_not_use_ldate = "";
    public String getLib_not_use_ldate() {return lib_not_use_ldate;}
    public void setLib_not_use_ldate(String lib_not_use_ldate) {this.lib_not_use_ldate = lib_not_use_ldate;}

    //LOCATION
    private String location = "";
    public String getLocation() {return location;}
    public void setLocation(String location) {this.location = location;}

    //RETURN_PLAN_DATETIME
    private String return_plan_datetime = "";
    /**
     * return_plan_datetime and return_plan_date are independent fields; neither is derived from
     * the other, so setting one leaves the other as it was.
     */
    public String getReturn_plan_datetime() {return return_plan_datetime;}
    public void setReturn_plan_datetime(String return_plan_datetime) {this.return_plan_datetime = return_plan_datetime;}

    //PUBLISHER_YEAR
    private String publisher_year = "";
    public String getPublisher_year() {return publisher_year;}
    public void setPublisher_year(String publisher_year) {this.publisher_year = publisher_year;}

    //SUB_LOCATION
    private String sub_location = "";
    public String getSub_location() {return sub_location;}
    public void setSub_location(String sub_location) {this.sub_location = sub_location;}

    //PUBLISHER
    private String publisher = "";
    public String getPublisher() {return publisher;}
    public void setPublisher(String publisher) {this.publisher = publisher;}

    //AUTHOR
    private String author = "";
    public String getAuthor() {return author;}
    public void setAuthor(String author) {this.author = author;}

    //BARCODE_NO
    private String barcode_no = "";
    public String getBarcode_no() {return barcode_no;}
    public void setBarcode_no(String barcode_no) {this.barcode_no = barcode_no;}

    //TITLE
    private String title = "";
    public String getTitle() {return title;}
    public void setTitle(String title) {this.title = title;}

    //PLACE_NO_NM
    private String place_no_nm = "";
    public String getPlace_no_nm() {return place_no_nm;}
    public void setPlace_no_nm(String place_no_nm) {this.place_no_nm = place_no_nm;}

    //ISBN
    private String isbn = "";
    public String getIsbn() {return isbn;}
    public void setIsbn(String isbn) {this.isbn = isbn;}

    //SCHOOL_NO
    private String school_no = "";
    public String getSchool_no() {return school_no;}
    public void setSchool_no(String school_no) {this.school_no = school_no;}

    //BOOKSHELF_NM
    private String bookshelf_nm = "";
    public String getBookshelf_nm() {return bookshelf_nm;}
    public void setBookshelf_nm(String bookshelf_nm) {this.bookshelf_nm = bookshelf_nm;}

    //USER_ID
    private String user_id = "";
    public String getUser_id() {return user_id;}
    /**
     * Setters store whatever they are given, including null, which replaces the empty-string
     * default; the getter then returns null.
     */
    public void setUser_id(String user_id) {this.user_id = user_id;}

    //ACCESSION_NO
    private String accession_no = "";
    public String getAccession_no() {return accession_no;}
    public void setAccession_no(String accession_no) {this.accession_no = accession_no;}

    //ITEM_TYPE
    private String item_type = "";
    public String getItem_type() {return item_type;}
    public void setItem_type(String item_type) {this.item_type = item_type;}

    //VOLUME_NO
    private String volume_no = "";
    public String getVolume_no() {return volume_no;}
    public void setVolume_no(String volume_no) {this.volume_no = volume_no;}

    //USER_POSITION
    private String user_position = "";
    public String getUser_position() {return user_position;}
    public void setUser_position(String user_position) {this.user_position = user_position;}

    //DEPT_CODE
    private String dept_code = "";
    public String getDept_code() {return dept_code;}
    public void setDept_code(String dept_code) {this.dept_code = dept_code;}

    //RETURN_PLAN_DATE
    private String return_plan_date = "";
    public String getReturn_plan_date() {return return_plan_date;}
    public void setReturn_plan_date(String return_plan_date) {this.return_plan_date = return_plan_date;}

    //NOT_REASON
    private String not_reason = "";
    public String getNot_reason() {return not_reason;}
    public void setNot_reason(String not_reason) {this.not_reason = not_reason;}

    //BOOKSHELF
    private String bookshelf = "";
    public String getBookshelf() {return bookshelf;}
    public void setBookshelf(String bookshelf) {this.bookshelf = bookshelf;}

    //CALL_NO
    private String call_no = "";
    public String getCall_no() {return call_no;}
    public void setCall_no(String call_no) {this.call_no = call_no;}

    //RESULTTYPE
    private String loan_resultType = "";
    public String getLoan_resultType() {return loan_resultType;}
    public void setLoan_resultType(String loan_resultType) {this.loan_resultType = loan_resultType;}

    //LOAN_FLAG
    private String loan_flag = "";
    public String getLoan_flag() {return loan_flag;}
    public void setLoan_flag(String loan_flag) {this.loan_flag = loan_flag;}

    //USER_NAME
    private String user_name = "";
    public String getUser_name() {return user_name;}
    public void setUser_name(String user_name) {this.user_name = user_name;}

    //RFID
    private String rfid = "";
    public String getRfid() {return rfid;}
    public void setRfid(String rfid) {this.rfid = rfid;}

    //DEPT_CODE_NAME
    private String dept_code_name = "";
    public String getDept_code_name() {return dept_code_name;}
    public void setDept_code_name(String dept_code_name) {this.dept_code_name = dept_code_name;}

    //LOAN_LIMIT_CNT
    private String loan_limit_cnt = "";
    /**
     * loan_limit_cnt and loan_book_cnt are both text, so any check of one against the other must
     * parse them: "5" and "12" compare as 5 < 12 as integers but as "5" > "12" as strings.
     */
    public String getLoan_limit_cnt() {return loan_limit_cnt;}
    public void setLoan_limit_cnt(String loan_limit_cnt) {this.loan_limit_cnt = loan_limit_cnt;}

    //LOCATION_NM
    private String location_nm = "";
    public String getLocation_nm() {return location_nm;}
    public void setLocation_nm(String location_nm) {this.location_nm = location_nm;}

    //ERROR_CODE
    private String ErrorCode = "";
    /**
     * Overrides the ResultInfo getter, so code holding this object as a ResultInfo reads ErrorCode
     * from this class's field, which starts as "".
     */
    @Override
    public String getErrorCode() {return ErrorCode;}
    /**
     * Writes only this class's field; because the getter is overridden as well, a set followed by
     * a get gives back the same value through either type.
     */
    @Override
    public void setErrorCode(String errorCode) {this.ErrorCode = errorCode;}

    private String loan_datetime = "";
    /**
     * Plain text like the other fields, empty until it is set; nothing here checks its format.
     */
    public String getLoan_datetime() {return loan_datetime;}
    public void setLoan_datetime(String loan_datetime) {this.loan_datetime = loan_datetime;}

}
