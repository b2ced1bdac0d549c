// Stand-in for Pangle's request report (obfuscated): the error code and message a failed ad request records.
package com.bytedance.sdk.openadsdk.h.a;

public class b_2<T> {
    public int h;
    public String i;
}
