package mmm.slpck.kdi.util.clss;

/**
 * 서버 결과 코드와 메시지. 값은 "" 로 시작한다.
 */
public class ResultInfo {

	private String result = "";
	private String resultMsg = "";

	/* 기본 생성자 */
	public ResultInfo() {
	}

	//결과 코드
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	//결과 메시지
	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
