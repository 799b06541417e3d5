/*
 * Plain data holder that adds eighteen String properties to what ResultInfo carries, each read and
 * written through a matching getter and setter with no checks, conversion or trimming. Nothing
 * here computes or links the values; the code that fills an instance decides what they hold.
 */
package mmm.slpck.kdi.materials.clss;

public class ReturnInfo extends ResultInfo{
	/**
	 * Every field is a String and starts as null, so an unset value reads back as null rather than
	 * an empty string.
	 */
	private String reserve_exist_yn;
	private String accession_no;
	private String item_type;
	private String return_yn;
	private String not_reason;
	private String return_type;
	/**
	 * overdue_days and overdue_amt stay as raw text; turning them into numbers, e.g.
	 * Integer.parseInt on "3", is left to the caller, which must expect null or non-numeric text.
	 */
	private String overdue_days;
	private String return_datetime;
	private String location_nm;
	private String sub_location_nm;
	private String appendix_loan_count;
	private String location;
	private String publisher_year;
	private String sub_location;
	private String publisher;
	private String author;
	private String title;
	private String overdue_amt;
	
	/**
	 * Accessor names keep the field's underscore spelling with only the first letter capitalised,
	 * e.g. sub_location_nm gives getSub_location_nm, so callers must use that exact spelling.
	 */
	public String getSub_location_nm() {
		return sub_location_nm;
	}
	public void setSub_location_nm(String sub_location_nm) {
		this.sub_location_nm = sub_location_nm;
	}
	public String getAppendix_loan_count() {
		return appendix_loan_count;
	}
	public void setAppendix_loan_count(String appendix_loan_count) {
		this.appendix_loan_count = appendix_loan_count;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getPublisher_year() {
		return publisher_year;
	}
	public void setPublisher_year(String publisher_year) {
		this.publisher_year = publisher_year;
	}
	public String getSub_location() {
		return sub_location;
	}
	public void setSub_location(String sub_location) {
		this.sub_location = sub_location;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOverdue_amt() {
		return overdue_amt;
	}
	public void setOverdue_amt(String overdue_amt) {
		this.overdue_amt = overdue_amt;
	}
	public String getReserve_exist_yn() {
		return reserve_exist_yn;
	}
	/**
	 * Setters store the given reference as is, including null, and overwrite any earlier value.
	 */
	public void setReserve_exist_yn(String reserve_exist_yn) {
		this.reserve_exist_yn = reserve_exist_yn;
	}
	public String getAccession_no() {
		return accession_no;
	}
	public void setAccession_no(String accession_no) {
		this.accession_no = accession_no;
	}
	public String getItem_type() {
		return item_type;
	}
	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}
	public String getReturn_yn() {
		return return_yn;
	}
	public void setReturn_yn(String return_yn) {
		this.return_yn = return_yn;
	}
	public String getNot_reason() {
		return not_reason;
	}
	public void setNot_reason(String not_reason) {
		this.not_reason = not_reason;
	}
	public String getReturn_type() {
		return return_type;
	}
	public void setReturn_type(String return_type) {
		this.return_type = return_type;
	}
	public String getOverdue_days() {
		return overdue_days;
	}
	public void setOverdue_days(String overdue_days) {
		this.overdue_days = overdue_days;
	}
	public String getReturn_datetime() {
		return return_datetime;
	}
	public void setReturn_datetime(String return_datetime) {
		this.return_datetime = return_datetime;
	}
	public String getLocation_nm() {
		return location_nm;
	}
	public void setLocation_nm(String location_nm) {
		this.location_nm = location_nm;
	}
	
}
