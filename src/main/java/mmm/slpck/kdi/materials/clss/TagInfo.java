/*
 * Adds four String tag values to ResultInfo, each with a plain getter and setter.
 */
package mmm.slpck.kdi.materials.clss;

public class TagInfo extends ResultInfo{
	/**
	 * Fields start as empty strings, so getters return "" rather than null until set; they have
	 * package access, so code in the same package can also reach them directly.
	 */
	String tagID = "";
	String tagSecure = "";
	String tagUnSecure = "";
	String tagInfo = "";
	public String getTagInfo() {
		return tagInfo;
	}
	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}
	public String getTagID() {
		return tagID;
	}
	public void setTagID(String tagID) {
		this.tagID = tagID;
	}
	public String getTagSecure() {
		return tagSecure;
	}
	public void setTagSecure(String tagSecure) {
		this.tagSecure = tagSecure;
	}
	public String getTagUnSecure() {
		return tagUnSecure;
	}
	public void setTagUnSecure(String tagUnSecure) {
		this.tagUnSecure = tagUnSecure;
	}
	
}
