/*
 * Request parameters for leaderboard.php. Top5Act fills match and round from saved preferences and
 * builds the url from the stored server address.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 * 
 * @Name: GetTop5Entry.java
 * @Description：查询前五名请求参数
 */
@HttpRequestEntry(cache = false, connectionTimeout = 5000, socketTimeout = 5000)
public class GetTop5Entry {

	public static final String METHOD_URL = "leaderboard.php";

	/** url */
	public String url;
	/** 联赛id */
	public String match_id;
	/**  回合id*/
	public String round_id;

}
