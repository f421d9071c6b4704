// Stand-in for Sangfor SSL VPN SDK (com.sangfor.ssl): told when the VPN goes online or offline.
package com.sangfor.ssl;

public interface IVpnStatusChangedListener {
    void onVpnStatusChanged(IConstants.VPNStatus status, IConstants.StatusChangedReason reason);
}
