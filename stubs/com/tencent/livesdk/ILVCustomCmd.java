// Stand-in for Tencent LiveSDK (com.tencent.livesdk): a room custom command (rooms here carry no IM).
package com.tencent.livesdk;

public class ILVCustomCmd {
}
