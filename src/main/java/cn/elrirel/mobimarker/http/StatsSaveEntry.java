/*
 * Request parameters for statssave.php, carrying drive distance, bunker, fairway, putts and type
 * for one player on one hole. DriveDistanceSaveEntry sends to the same path with only the
 * distance.
 */
package cn.elrirel.mobimarker.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

/**
 * @Name: StatsSaveEntry.java
 * @Description：统计数据
 */
	@HttpRequestEntry(cache = false, connectionTimeout = 5000, socketTimeout = 5000)
	public class StatsSaveEntry {

		public static final String METHOD_URL = "statssave.php";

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

		/** DriveDistance */
		public String distance;

		/** Bunker */
		public String bunker;

		/** Fairway */
		public String fairway;

		/** 推杆 */
		public String putts;

		/** LC类型 */
		public String type;

	}
