/*
 * Serves two row shapes from the server: code rows use code_gb, code_gb_name, code and code_name,
 * and item rows use lost_id through picURL, with the other group left at "". Accessor names mix
 * styles (setlost_id, getfound_date, get_picURL), so callers must spell them as declared.
 */
package mmm.slpck.kdi.board.clss;

/**
 * One lost-and-found item, or one code (category, location, admin) of CODELIST. Every field starts as "".
 */
public class LostFoundInfo {

	private String code_gb = "";
	private String code_gb_name = "";
	private String code = "";
	private String code_name = "";
	/**
	 * lost_id and found_date stay strings as sent, and no parsing or validation happens on set.
	 */
	private String lost_id = "";
	private String found_date = "";
	private String category = "";
	private String item = "";
	private String location = "";
	private String status = "";
	private String remark = "";
	/**
	 * picURL is stored as given, and nothing checks that it forms a valid URL.
	 */
	private String picURL = "";

	/* 기본 생성자 */
	public LostFoundInfo() {
	}

	public void setCode_gb(String code_gb) {
		this.code_gb = code_gb;
	}

	public void setCode_gb_name(String code_gb_name) {
		this.code_gb_name = code_gb_name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getLost_id() {
		return lost_id;
	}

	public void setlost_id(String lost_id) {
		this.lost_id = lost_id;
	}

	public String getfound_date() {
		return found_date;
	}

	public void setfound_date(String found_date) {
		this.found_date = found_date;
	}

	public String getcategory() {
		return category;
	}

	public void setcategory(String category) {
		this.category = category;
	}

	public String getitem() {
		return item;
	}

	public void setitem(String item) {
		this.item = item;
	}

	public String getlocation() {
		return location;
	}

	public void setlocation(String location) {
		this.location = location;
	}

	/**
	 * status is free text here, and no set of allowed values is enforced.
	 */
	public String getstatus() {
		return status;
	}

	public void setstatus(String status) {
		this.status = status;
	}

	public String getremark() {
		return remark;
	}

	public void setremark(String remark) {
		this.remark = remark;
	}

	public String get_picURL() {
		return picURL;
	}

	public void set_picURL(String picURL) {
		this.picURL = picURL;
	}
}
