/*
 * Request for the referee phone lookup under the "referee/" path. It is the only entry here whose
 * annotation sets POST, and it carries just the url.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 * @Name: GetPhoneEntry.java
 * @Description：查询裁判手机
 */
@HttpRequestEntry(cache = false, connectionTimeout = 5000, mode = "POST", socketTimeout = 5000)
public class GetPhoneEntry {

	public static final String METHOD_URL = "referee/getrefereephoneno.php";

	/** url */
	public String url;

}
