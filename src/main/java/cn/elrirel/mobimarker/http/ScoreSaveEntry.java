/*
 * Request parameters for scoresave.php, uploading one score for a player on a hole in a match
 * round, along with the user name and type. Caching is off and both timeouts are 5000.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 * @Name: ScoreSaveEntry.java
 * @Description：洞成绩上传请求参数
 * 
 */

@HttpRequestEntry(cache = false, connectionTimeout = 5000, socketTimeout = 5000)
public class ScoreSaveEntry {

	public static final String METHOD_URL = "scoresave.php";

	/** url */
	public String url;

	/** 联赛ID */
	public String match_id;

	/** 回合ID */
	public String round_id;

	/** 球员ID */
	public String pl_id;

	/** 洞ID */
	public String ho_id;

	/** 成绩 */
	public String score;

	/** 用户名 */
	public String cuser;

	/** LC类型 */
	public String type;

}
