/*
 * Request parameters for getinfo.php, naming one player in one match round, plus the url. Caching
 * is off and both timeouts are 5000.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 *
 * @Name: GetInfoEntry.java
 * @Description：  getinfo.php请求参数
 * 
 */

@HttpRequestEntry(cache = false, connectionTimeout = 5000, socketTimeout = 5000)
public class GetInfoEntry {

	public static final String METHOD_URL = "getinfo.php";
	/** url */
	public String url;
	/** 联赛id */
	public String match_id;
	/**  球员id*/
	public String pl_id;
	/**  回合id*/
	public String round_id;
	
}
