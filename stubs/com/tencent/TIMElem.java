// Stand-in for Tencent IM SDK 2.x (com.tencent): one element of a message.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
