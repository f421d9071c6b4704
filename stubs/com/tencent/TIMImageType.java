// Stand-in for Tencent IM SDK 2.x (com.tencent): image size.
package com.tencent;

public enum TIMImageType {
    Original, Large, Thumb
}
