/*
 * Holds the app's shared constants: app id placeholders and an authorization scope, local folder
 * names, full server addresses alongside their action keys, and several string and int codes.
 */
package com.example.linecourse.constants;

public class Constants {

	 public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	 public static final String SINA_APPID = "YOUR_SINA_APP_ID";
	 public static final String WEIXIN_APP_ID ="YOUR_WEIXIN_APP_ID";
	 public final static String REDIRECT_URL = "http://www.sina.com";
	 /**
	  * The pieces join into one comma-separated list with no spaces, ending in invitation_write.
	  */
	 public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
		        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		        + "follow_app_official_microblog," + "invitation_write";

	 /**
	  * Neither DEFAULT_PATH nor COURSE_IMAGE is final, so an assignment anywhere changes the value
	  * that every later reader sees.
	  */
	 public static String DEFAULT_PATH = "linecourse";
	 public static String COURSE_IMAGE = "my_images";
	 public static final String APP_BASEURL = "http://www.courses.example/app/";
	 
	
	 /**
	  * Each full address here spells out APP_BASEURL followed by an action key rather than
	  * concatenating the two, so changing APP_BASEURL does not change them. MY_ORDER_INDEX_METHOD
	  * holds the same text as MY_COURSE_ADDRESS, and QUERY_MY_ORDER_ACTION the same as
	  * MY_COURSE_KEY.
	  */
	 public static final String MY_COURSE_ADDRESS = "http://www.courses.example/app/userInfo.do";
	 public static final String MY_COURSE_KEY = "userInfo.do";
	 public static final String QUERY_MY_ORDER_ACTION="userInfo.do";
	 public static final String MY_ORDER_INDEX_METHOD = "http://www.courses.example/app/userInfo.do";
	 public static final String INDEX ="indexAction.do";
	 public static final String INDEXMETHOD = "http://www.courses.example/app/indexAction.do";
	 public static final String STUDY ="studyAction.do";
	 
	 public static final String TEACHER ="teachersAction.do";
	 public static final String TEACHER_LIVE_INDEX_METHOD = "http://www.courses.example/app/liveClassAction.do";
	 
	 public static final String QUERY_TEACHER_LIVE_CLASS_ACTION="liveClassAction.do";  
	 public static final String TEACHER_ADDRESS = "http://www.courses.example/app/teachersAction.do";
	 
	 
	  /**
	   * LOGOUT holds the same action key as the login address, and AUTOLOGIN repeats
	   * LONGIN_ADDRESS.
	   */
	  public static final String LONGIN_ADDRESS = "http://www.courses.example/app/loginAction.do";
	  public static final String LOGOUT = "loginAction.do";
	 
	  public static final String REGISTER_VERIFY ="register.do";
	  public static final String REGISTER_VERIFY_SERVICE = "http://www.courses.example/app/register.do";
	 
	 public static final String BUY_ADDRESS_PAGE ="payAction.do";
	 public static final String BUY_ADDRESS = "http://www.courses.example/app/payAction.do";

	 /**
	  * Order states are kept as strings, the same type as OrderInfo's orderStatus and payStatus
	  * fields.
	  */
	 public static final String ORDER_ALL_STATUS = "-1";
	 public static final String ORDER_HAS_PAY_STATUS ="1";
	 public static final String ORDER_NO_PAY_STATUS = "0";
	 
	 public static final int MY_ALL_ORDER_METHOD = 2;
	 public static final int NO_PAY_ORDER_METHOD = 1;
	 
	 /**
	  * Holds the same address as BUY_ADDRESS.
	  */
	 public static final String DELETE_ORDER_INDEX_METHOD = "http://www.courses.example/app/payAction.do";

	 public static final String LIVE_TYPE_SHOW ="show";
	 public static final String LIVE_TYPE_FINISH ="finish";
	
	 /**
	  * Kept as strings, matching the String type of DetailProductDTO's isFree field.
	  */
	 public static final String CLASS_IS_FREE ="1";
	 public static final String CLASS_NOT_FREE ="0";
	 
	 /**
	  * The six int codes run from 500 to 505 with no repeats, but they are not declared in numeric
	  * order.
	  */
	 public static final int PERSON_LOGIN_CODE = 500;
	 public static final int PERSON_CARD_LOGIN_CODE = 503;
	 public static final int PERSON_ORDER_LOGIN_CODE =502;
	 public static final int PERSON_COURSE_LOGIN_CODE =501;
	 public static final int PERSON_COURSE_DETAIL_LOGIN_CODE =504;
	 public static final int PAY_REDIRECT =505;
	 public static final String AUTOLOGIN ="http://www.courses.example/app/loginAction.do";
	 public static final String AUTOLOGIN_2 ="http://www.courses.example/app/studyAction.do";
	 public static final String WELCOME ="welcome";
	 public static final String WELCOME_KEY ="welcome_key";

}
