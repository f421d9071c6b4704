// Stand-in for Sangfor SSL VPN SDK (com.sangfor.ssl): message of an extra login step (password login here needs none).
package com.sangfor.ssl;

public class BaseMessage {
}
