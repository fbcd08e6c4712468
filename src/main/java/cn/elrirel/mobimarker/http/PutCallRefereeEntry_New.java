package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 * @Name: PutCallRefereeEntry_New.java
 * @Description：呼叫裁判请求参数(New）
 * 
 */

@HttpRequestEntry(mode = "GET")
public class PutCallRefereeEntry_New {

	/**
	 * Unlike the other paths here, it starts with a slash.
	 */
	public static final String METHOD_URL = "/clpga/admin/android_pda_weixin/sendSMSwifi.php";

	/** url */
	public String url;

	/** card */
	public String hole;

	/** sector */
	public String place;

	/** ginfo */
	public String ginfo;

	
}
