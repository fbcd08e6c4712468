/*
 * Request for calling a referee, sent as GET with name, hole, position and match id. Unlike most
 * entries here, its annotation sets no cache or timeout values.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 * @Name: PutCallRefereeEntry.java
 * @Description：呼叫裁判请求参数
 * 
 */

@HttpRequestEntry(mode = "GET")
public class PutCallRefereeEntry {

	public static final String METHOD_URL = "referee/putcallreferee1.php";

	/** url */
	public String url;

	/** 用户名 */
	public String name;

	/** card */
	public String hole;

	/** sector */
	public String position;

	/** 联赛ID */
	public String matchid;

}
