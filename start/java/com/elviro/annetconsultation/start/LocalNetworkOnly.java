package com.elviro.annetconsultation.start;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import com.elviro.annetconsultation.server.StandInServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Installed by surefire before any test or start command runs: starts the server stand-in and sends the hosts
 * and addresses the code names to it; every other connection to a host other than this machine goes to a
 * closed local port, so no run reaches the hosts and addresses the code or its SDKs name.
 */
public class LocalNetworkOnly extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.start();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host == null || host.equals("localhost") || host.startsWith("127.")) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                if (uri.getScheme().startsWith("http") && StandInServer.serves(host)) {
                    return Collections.singletonList(StandInServer.proxyFor(uri));
                }
                Proxy.Type type = uri.getScheme().startsWith("http") ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
                return Collections.singletonList(new Proxy(type, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }
}
