// Stand-in for Sangfor SSL VPN SDK (com.sangfor.ssl.common): login error codes (login here never fails).
package com.sangfor.ssl.common;

public enum ErrorCode {
}
