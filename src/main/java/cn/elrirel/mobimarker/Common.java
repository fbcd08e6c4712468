/*
 * Shared constants: request and result codes for starting activities, Intent extra keys for
 * passing match data between screens, server addresses, a time pattern and text colours for the
 * score display.
 */
package cn.elrirel.mobimarker;

public class Common{
	
	/** 自己服务器所用到的包地址 */
	public static final String BASE_PACKAGE = "/playerinter/";
	/** 退出返回代码 */
	public static final int EXIT_RESULT_CODE = -999;
	/** 上下行菜单请求代码 */
	public static final int TOP_MENU_REQUEST = 50;
	/** 登陆页面请求代码 */
	public static final int LOGIN_REQUEST = 202;
	
	/**
	 * Request code kept distinct from the other request codes so onActivityResult can tell the
	 * replies apart.
	 */
	public static final int MIPCAACTIVITYCAPTURE_REQUEST = 100;
	/** 竖屏 */
	public static final String PORTRAIT = "Portrait"; 
	/** 横屏 */
	public static final String LAND = "Landscape";
	/** 系统时间 */
	public static final String NOW_TIME = "now time";
	/** 地洞趴杆数据 */
	public static final String SELECT_INDEX = "select index";
	/** 地洞洞号数据 */
	public static final String INIT_VO = "init vo";
	/** 比赛信息数据 */
	public static final String GET_INFO_VO = "get info vo";
	/** 洞满分值数据 */
	public static final String GET_HOLE_SCORE = "get hole score";
 	/** 比赛地址和比赛码 */
	public static final String ADDRESS_AND_CODE = "address and code";
	/** 手机ip获取地址 */
	public static final String GET_PHONE_IP =  "http://203.0.113.20/";
	/** 叫裁判请求地址 */
	public static final String CALL_REFEREE_IP = "203.0.113.10";
	/*** 小时和分钟 */
	public static final String HH_MM = "HH:mm";
	
	/** 版本名字 */
	public static final String VERSION_NAME = "MobiMarker Ver";
	
	/**成绩各项文字颜色*/
	public static final int ITEMS_TEXT_COLOR = 0xFFBADBF8;
	/**成绩部分数字颜色*/
	public static final int VALUE_TEXT_COLOR = 0xFF0587F9;
}
