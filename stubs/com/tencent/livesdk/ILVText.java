// Stand-in for Tencent LiveSDK (com.tencent.livesdk): a room text message (rooms here carry no IM).
package com.tencent.livesdk;

public class ILVText {
}
