// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk): room member events (1 in, 2 out, 3/4 camera on/off).
package com.tencent.ilivesdk;

public interface ILiveMemStatusLisenter {
    boolean onEndpointsUpdateInfo(int eventid, String[] updateList);
}
