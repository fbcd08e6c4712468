/*
 * Request parameters for holebyhole.php, keyed by match and round plus two player id fields.
 * Caching is off and both timeouts are 5000.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 * @Name: GetHoleByHoleEntry.java
 * @Description：根据球员id，回合id，联赛id来获取球员的打分情况
 */
@HttpRequestEntry(cache = false, connectionTimeout = 5000, socketTimeout = 5000)
public class GetHoleByHoleEntry {

	public static final String METHOD_URL = "holebyhole.php";

	public String pl_fid;
	
	public String pl_sid;
	
	public String match_id;

	public String round_id;

	public String url;
	
}
