// Stand-in for Tencent IM SDK 2.x (com.tencent): message element type.
package com.tencent;

public enum TIMElemType {
    Text, Image, Sound, Video, File, Custom, GroupTips, GroupSystem, SNSTips
}
