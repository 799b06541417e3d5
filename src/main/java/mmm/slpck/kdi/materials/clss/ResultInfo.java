package mmm.slpck.kdi.materials.clss;

/**
 * Error code and message of a library (loan system) reply. Both start as "".
 */
public class ResultInfo {

	private String errorCode = "";
	private String errorMessage = "";

	public ResultInfo() {
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
