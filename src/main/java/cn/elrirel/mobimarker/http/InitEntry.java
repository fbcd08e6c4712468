/*
 * Request parameters for init.php, carrying only the url and a match code. Caching is off and both
 * timeouts are 5000.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 *
 * @Name: InitEntry.java
 * @Description： init.php请求参数
 * 
 */

@HttpRequestEntry(cache = false, connectionTimeout = 5000, socketTimeout = 5000)
public class InitEntry {

	public static final String METHOD_URL = "init.php";
	/** url */
	public String url;
	/**  进入码*/
	public String match_code;
	
}
