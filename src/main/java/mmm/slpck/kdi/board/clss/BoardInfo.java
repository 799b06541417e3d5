/*
 * Holds one post's fields as plain strings exactly as parsed from server XML, with no date or
 * number conversion. The news/event list reader fills only no, title and createDate, leaving the
 * rest at "". Getters never return null unless a setter was given null.
 */
package mmm.slpck.kdi.board.clss;

import java.util.ArrayList;

/**
 * One news/event or board post. Every field starts as "".
 */
public class BoardInfo {

	/**
	 * Kept as a string, so ordering by it would be textual: "10" sorts before "9".
	 */
	private String no = "";
	private String title = "";
	private String createDate = "";
	private String status = "";
	private String content = "";
	private String name = "";
	private String link = "";
	private String fileName = "";
	private String fileUrl = "";
	private String email = "";
	private String answer = "";
	private String user_photoUrl = "";
	/**
	 * Starts empty and is replaced whole by setBoardList, which stores the caller's list itself,
	 * so later changes to that list show here.
	 */
	private ArrayList<BoardInfo> boardList = new ArrayList<BoardInfo>();

	/* 기본 생성자 */
	public BoardInfo() {
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setUser_photoUrl(String user_photoUrl) {
		this.user_photoUrl = user_photoUrl;
	}

	public void setBoardList(ArrayList<BoardInfo> boardList) {
		this.boardList = boardList;
	}
}
