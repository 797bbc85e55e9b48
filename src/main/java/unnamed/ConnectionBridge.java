/*
 * Declares abstract hooks for opening sockets, creating, acquiring and releasing pooled
 * connections, applying TLS settings, adding header lines and comparing addresses, all reached
 * through one static instance; every method is abstract, so behavior comes entirely from the
 * subclass assigned to instance.
 */
package unnamed;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

public abstract class ConnectionBridge {
    /**
     * This class never sets this field, so calls through it throw NullPointerException until a
     * subclass is assigned.
     */
    public static ConnectionBridge instance;

    public abstract Socket openSocket(dA pool, Sz address, okhttp3.internal.connection.f transmitter);
    public abstract okhttp3.internal.connection.c newConnection(dA pool, Sz address, okhttp3.internal.connection.f transmitter, CallRecord record);
    public abstract okhttp3.internal.connection.d connectionOf(dA pool);
    public abstract void applyTlsConfig(eA spec, SSLSocket socket, boolean isFallback);
    public abstract int codeOf(DA.a_2 builder);
    public abstract void addLine(Headers2.Builder builder, String value);
    public abstract void addLineWithValue(Headers2.Builder builder, String name, String value);
    public abstract boolean sameAddress(Sz addressA, Sz addressB);
    public abstract boolean tryAcquire(dA pool, okhttp3.internal.connection.c connection);
    public abstract void releaseConnection(dA pool, okhttp3.internal.connection.c connection);
}
