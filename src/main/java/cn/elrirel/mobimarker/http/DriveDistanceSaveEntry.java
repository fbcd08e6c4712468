/*
 * Request parameters for saving a drive distance for one player and hole in a match round. It uses
 * the same statssave.php path as StatsSaveEntry, which carries these keys plus more stats.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 * 
 * @Name: DriveDistanceSaveEntry.java
 * @Description：打击距离保存
 */
@HttpRequestEntry(cache = false, connectionTimeout = 5000, socketTimeout = 5000)
public class DriveDistanceSaveEntry {

	public static final String METHOD_URL = "statssave.php";

	public String url;
	public String match_id;
	public String round_id;
	/** DriveDistance */
	public String distance;

	public String pl_id;

	public String ho_id;

}
