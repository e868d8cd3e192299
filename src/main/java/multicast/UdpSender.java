package multicast;

import element.TtlElement;
import message.DefaultMessage;
import message.Message;

import com.cognex.cmbsdk.interfaces.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Receives datagrams on the socket it is given, on a thread of its own, and hands each one, read
 * back into a Message, to the listener together with the address it came from.
 */
public class UdpSender {
    public interface Listener {
        void onMessageReceived(Message message, InetAddress sender);
    }

    /** The largest payload a UDP datagram can carry. */
    private static final int MAX_DATAGRAM_SIZE = 65535;

    private final MulticastSocket socket;
    private volatile Listener listener;
    private volatile Logger logger;
    private volatile boolean closed;

    public UdpSender(MulticastSocket socket) {
        this.socket = socket;
        Thread receiver = new Thread(this::receive, "UdpSender");
        receiver.setDaemon(true);
        receiver.start();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Stops receiving. A thread blocked in receive() only wakes when its socket closes, so the
     * socket is closed here too; closing it again later does nothing.
     */
    public void close() {
        this.closed = true;
        this.socket.close();
    }

    private void receive() {
        byte[] buffer = new byte[MAX_DATAGRAM_SIZE];
        while (!this.closed) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                this.socket.receive(packet);
                Message message = readMessage(new ByteArrayInputStream(packet.getData(), packet.getOffset(), packet.getLength()));
                Listener currentListener = this.listener;
                if (currentListener != null && !this.closed) {
                    currentListener.onMessageReceived(message, packet.getAddress());
                }
            } catch (IOException e) {
                // Once the socket is closed every receive fails, so the thread ends quietly.
                if (this.closed || this.socket.isClosed()) {
                    return;
                }
                Logger currentLogger = this.logger;
                if (currentLogger != null) {
                    currentLogger.log("UdpSender.receive()", "Error receiving datagram packet", e);
                }
            }
        }
    }

    /**
     * Reads elements until the datagram ends: a type byte, the value's varint length, the value.
     * Elements of an unknown type, or of a known type with a value of another size, are skipped.
     */
    private static Message readMessage(InputStream inputStream) throws IOException {
        Message message = new DefaultMessage();
        while (inputStream.available() > 0) {
            long type = VarintCodec.readByte(inputStream);
            long length = VarintCodec.readVarint(inputStream);
            if (type == TtlElement.TYPE && length == 4) {
                message.getElements().add(new TtlElement((int) VarintCodec.readUInt32(inputStream)));
            } else {
                inputStream.skip(length);
            }
        }
        return message;
    }
}
