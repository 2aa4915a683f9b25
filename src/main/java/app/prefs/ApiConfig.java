package app.prefs;

/**
 * Values shared between the splash, the main screen and the call screens for the current process.
 * The server URLs come from native-lib; the call fields come from the matching server's replies.
 */
public class ApiConfig {

    public static String videoAgoraUrl = "";
    public static String audioAgoraUrl = "";

    /**
     * The matching server that the open call screen talks to.
     */
    public static String baseUrl = "";

    /**
     * The device's ANDROID_ID: sent as unique_id and used as the RTC user account.
     */
    public static String uniqueId = "";

    // The last getChannel reply: success "0" is a refusal, whose texts the main screen shows.
    public static String success = "";
    public static String message = "";
    public static String title = "";
    public static String btnTitle = "";
    public static String btnUrl = "";
    public static String appId = "";
    public static String channelName = "";
    public static String token = "";

    public static String responseMessage = "";

    // Hidden values that this source does not hold; they stay empty.
    public static String firstEncoded = "";
    public static String secondEncoded = "";
    public static String firstDecoded = "";
    public static String secondDecoded = "";
}
