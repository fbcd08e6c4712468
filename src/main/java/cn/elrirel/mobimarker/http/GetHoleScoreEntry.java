/*
 * Request parameters for getholescore.php, with two player ids plus the match, round and hole ids.
 * Caching is off and both timeouts are 5000.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 * @Name: GetHoleScoreEntry.java
 * @Description：根据球员id，回合id，联赛id、洞编号来获取球员的洞成绩
 */
@HttpRequestEntry(cache = false, connectionTimeout = 5000, socketTimeout = 5000)
public class GetHoleScoreEntry {

	public static final String METHOD_URL = "getholescore.php";

	public String pl_sid;

	public String pl_mid;
	
	public String match_id;

	public String round_id;

	public String ho_id;

	public String url;
	
}
