// Stand-in for the WeChat Open SDK, old package (com.tencent.mm.sdk.constants): request/response command types.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}
