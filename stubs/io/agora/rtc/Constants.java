// Stand-in for Agora RTC SDK 3.x (io.agora.rtc): engine constants.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int USER_PRIORITY_HIGH = 50;
    public static final int USER_PRIORITY_NORANL = 100;
    public static final int AUDIO_ROUTE_DEFAULT = -1;
    public static final int AUDIO_ROUTE_SPEAKERPHONE = 3;
}
