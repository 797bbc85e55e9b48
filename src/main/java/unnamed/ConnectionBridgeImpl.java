/*
 * Exposes connection-pool, header-builder, response-builder and TLS operations by forwarding each
 * call straight to the matching object, with no logic or state of its own.
 */
package unnamed;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;

final class ConnectionBridgeImpl extends ConnectionBridge {
    ConnectionBridgeImpl() {
    }

    @Override
    public void addLine(Headers.Builder builder, String str) {
        builder.addLine(str);
    }

    @Override
    public void addLineWithValue(Headers.Builder builder, String str, String str2) {
        builder.addLineWithValue(str, str2);
    }

    @Override
    public Socket openSocket(RealConnectionPool pool, Address address, StreamAllocation streamAllocation) {
        return pool.openSocket(address, streamAllocation);
    }

    @Override
    public boolean sameAddress(Address address, Address other) {
        return address.matches(other);
    }

    @Override
    public void releaseConnection(RealConnectionPool pool, RealConnection connection) {
        pool.release(connection);
    }

    @Override
    public boolean tryAcquire(RealConnectionPool pool, RealConnection connection) {
        return pool.acquire(connection);
    }

    @Override
    public okhttp3.internal.connection.RouteDatabase connectionOf(RealConnectionPool pool) {
        return pool.routeDatabase;
    }

    @Override
    public RealConnection newConnection(RealConnectionPool pool, Address address, StreamAllocation streamRequest, CallRecord record) {
        return pool.newConnection(address, streamRequest, record);
    }

    @Override
    public int codeOf(Response.Builder builder) {
        return builder.code;
    }

    @Override
    public void applyTlsConfig(ConnectionSpec connectionSpec, SSLSocket sSLSocket, boolean z) {
        connectionSpec.apply(sSLSocket, z);
    }
}
