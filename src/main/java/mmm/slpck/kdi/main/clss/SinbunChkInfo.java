/*
 * Holds one sinbun string, empty until set, behind a plain getter and setter.
 */
package mmm.slpck.kdi.main.clss;

public class SinbunChkInfo {
	
	private String sinbun			= "";
	
	/* 기본 생성자 */
	public SinbunChkInfo() {}
	
	public String getSinbun() {
		return sinbun;
	}

	public void setSinbun(String sinbun) {
		this.sinbun = sinbun;
	}
}
