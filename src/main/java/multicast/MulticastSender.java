/*
 * Sends small protocol messages as UDP datagrams to port 1069 from a multicast socket bound to
 * that same port. Each send is handed to a single worker thread, so datagrams leave in the order
 * send was called without blocking the caller. Serialization and socket errors are reported only
 * through the optional logger. The socket is shared between the worker and a UdpSender built on
 * it, and close tears down both and stops the worker.
 */
package multicast;

import element.TtlElement;
import message.DefaultMessage;
import message.Message;

import com.cognex.cmbsdk.interfaces.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class MulticastSender {
    private MulticastSocket socket;
    private UdpSender sender;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Logger logger = null;

    /**
     * The socket is opened first because the UdpSender is built on it; failing to bind port 1069
     * throws from here, and no sender is created.
     */
    public MulticastSender(final UdpSender.Listener listener) throws IOException {
        this.socket = openSocket();
        this.sender = new UdpSender(this.socket);
        this.sender.setListener(listener);
    }

    private MulticastSocket openSocket() throws IOException {
        return new MulticastSocket(1069);
    }

    /**
     * Each resource is closed once and then set to null, so calling this again does nothing. The
     * worker thread ends once the sends already queued have run.
     */
    public void close() {
        if (this.sender != null) {
            this.sender.close();
            this.sender = null;
        }
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
        this.executor.shutdown();
    }

    public void send(Message message, InetAddress inetAddress) {
        try {
            this.executor.execute(new SendPacketTask(message, inetAddress));
        } catch (RejectedExecutionException e) {
            // After close the worker is shut down and takes no more sends.
            if (this.logger != null) {
                this.logger.log("MulticastSender.send()", "Sender is closed", e);
            }
        }
    }

    /**
     * A logger set after close reaches only this class, because the sender field is then null.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
        if (this.sender != null) {
            this.sender.setLogger(logger);
        }
    }

    /**
     * A null address is silently ignored. A ttl of 0 sends a bare DefaultMessage with no
     * TtlElement, while any other value, negative included, adds one.
     */
    public void sendWithTtl(InetAddress inetAddress, int ttl) {
        if (inetAddress == null) {
            return;
        }
        Message message = new DefaultMessage();
        if (ttl != 0) {
            message.getElements().add(new TtlElement(ttl));
        }
        send(message, inetAddress);
    }

    private class SendPacketTask implements Runnable {
        private InetAddress address;
        private Message message;

        public SendPacketTask(Message message, InetAddress inetAddress) {
            this.message = message;
            this.address = inetAddress;
        }

        private boolean isBroadcast(InetAddress inetAddress) {
            byte[] address = this.address.getAddress();
            for (byte part : address) {
                if (part == -1) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void run() {
            try {
                byte[] data = this.message.toByteArray();
                // The outer socket field is read when the task runs, not when it was queued. The
                // destination port is fixed at 1069, matching the bound port.
                MulticastSender.this.socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(this.address, 1069)));
            } catch (Exception e) {
                if (MulticastSender.this.logger != null) {
                    MulticastSender.this.logger.log("SendPacketTask.run()", "Error sending datagram packet", e);
                }
            }
        }
    }
}
