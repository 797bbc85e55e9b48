/*
 * Defines a listener whose callbacks mark the stages of one call: start, DNS lookup, connect and
 * TLS handshake, connection acquire and release, request and response headers and bodies, then end
 * or failure. Each hook here does nothing, so subclasses override only the stages they need, and a
 * Factory creates a listener for each Call.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

/**
 * Hooks for the stages of a call; each one does nothing unless overridden.
 */
public abstract class CallEventListener {
    /**
     * Shared instance for callers that want no events.
     */
    public static final CallEventListener NONE = new NoneEventListener();

    /**
     * Wraps one existing listener so it can be passed wherever a Factory is expected.
     */
    static Factory factory(CallEventListener listener) {
        return new EventListenerFactory(listener);
    }

    public interface Factory {
        CallEventListener create(Call call);
    }

    public void callStart(Call call) {
    }

    public void dnsStart(Call call, String domainName) {
    }

    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void secureConnectStart(Call call) {
    }

    public void secureConnectEnd(Call call, Handshake handshake) {
    }

    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Route route) {
    }

    public void connectionAcquired(Call call, Connection connection) {
    }

    public void connectionReleased(Call call, Connection connection) {
    }

    /**
     * Reports a failed connection attempt with its exception; callFailed is the separate hook for
     * the whole call failing.
     */
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Route route, IOException ioe) {
    }

    public void requestHeadersStart(Call call, Request request) {
    }

    public void requestHeadersEnd(Call call) {
    }

    public void requestBodyStart(Call call) {
    }

    public void requestBodyEnd(Call call, long byteCount) {
    }

    public void responseHeadersStart(Call call) {
    }

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseBodyStart(Call call) {
    }

    public void responseBodyEnd(Call call, long byteCount) {
    }

    public void callFailed(Call call, IOException ioe) {
    }

    public void callEnd(Call call) {
    }
}
