// Stand-in for Sangfor SSL VPN SDK (com.sangfor.ssl): VPN modes and states.
package com.sangfor.ssl;

public interface IConstants {
    enum VPNMode {
        L3VPN
    }

    enum VPNStatus {
        VPNOFFLINE, VPNONLINE
    }

    enum StatusChangedReason {
        LOGIN, LOGOUT
    }
}
