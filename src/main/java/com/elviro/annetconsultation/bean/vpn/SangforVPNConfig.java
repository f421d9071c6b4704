/*
 * Holds the VPN address, host, port and login settings; Lombok generates the accessors and a
 * builder.
 */
package com.elviro.annetconsultation.bean.vpn;

import lombok.Builder;
import lombok.Data;

/**
 * VPN服务配置
 */
@Data
@Builder
public class SangforVPNConfig
{
    private String vpnUrl;
    private String ip;
    private String port;
    private String userName;
    private String password;

}
