package app.util;

public abstract class ServerUrls {

	/**
	 * The final base URLs below are fixed at class initialization, so changing apiScheme, apiHost
	 * or webHost later does not change them. Scheme and host are settings: the system properties
	 * arabook.server.scheme and arabook.server.host (e.g. http and 127.0.0.1:8080) replace the
	 * defaults, so a run can point the app at the stand-in server.
	 */
	public static String apiScheme = System.getProperty("arabook.server.scheme", "https");

	/** API 호스트 주소 */
	public static String apiHost = System.getProperty("arabook.server.host", "store.example");

	/** 웹 호스트 주소 */
	public static String webHost = apiHost;


	public static String webScheme = apiScheme;

	public static String webHostDefault = apiHost;

	/** API URL Base */
	public static final String apiBaseUrl = apiScheme + "://" + apiHost;
	/** 웹 URL Base */
	public static final String webBaseUrl = apiScheme + "://" + webHost;
	/**
	 * String.format fills, in order: siteCode, otToken, userNo.
	 */
	public static final String appAuthUrlTemplate = apiBaseUrl + "/gateway/appAuth?siteCode=%s" + "&typeCode=1" + "&otToken=%s" + "&userNo=%s";
	public static final String appAuthTypeThreeUrl = apiBaseUrl + "/gateway/appAuth?siteCode=%s" + "&typeCode=3";
	public static final String appAuthTypeTwoUrl = apiBaseUrl + "/gateway/appAuth?siteCode=%s" + "&typeCode=2";
	/**
	 * Five placeholders, in order: siteCode, typeCode, typeVal, otToken, userNo.
	 */
	public static final String appAuthFullUrl = apiBaseUrl +
		"/gateway/appAuth?siteCode=%s" +
		"&typeCode=%s" +
		"&typeVal=%s" +
		"&otToken=%s" +
		"&userNo=%s";
	public static final String webviewListUrlType1 = webBaseUrl + "/webview?listType=1";
	/**
	 * Ends in "?" so callers append the query parameters.
	 */
	public static final String reviewIndexUrl = webBaseUrl + "/viewer/reviewIndex?";
	public static final String webviewListUrlType4 = webBaseUrl + "/webview?listType=4";
	public static String createAllMode = "createall";
	public static int thumbWidth = 96;
	public static int coverWidth = 138;
	public static int tileWidth = 144;
	public static int wideCoverWidth = 207;

	public static enum LayoutMode {
		/** 글자 크기 등 조절가능으로 보여지는 모드 */
		REFLOWABLE,
		/** 고정 레이아웃으로 보여지는 모드 */
		PRE_PAGINATED
	}
}
