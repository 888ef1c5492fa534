package model;

/**
 * The app-server login request as the screens fill it and RequestClient sends it (also called
 * SearchParams and SearchRequest by its callers).
 */
public class EpisodeSort {
    public String userId;
    public String userPwd;
    public String identifier;
    public String ip;
    public int deviceCode;
    public String appVersion;
    public String deviceName;
    public String deviceType;
    public String macAddress;
    public String osName;
    public String osVersion;
}
