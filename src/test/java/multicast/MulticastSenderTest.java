/*
 * Checks the sender end to end over the loopback address. A receiving callback passed to the
 * constructor turns each datagram read back into "address [ttl, ...]" in a queue, and the sender's
 * logger puts each reported error in a second queue. Tests block on these queues for up to ten
 * seconds, because sending happens on the sender's own thread.
 */
package multicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import element.Element;
import element.TtlElement;
import message.DefaultMessage;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MulticastSenderTest {
    /** Each datagram read back, as "sender address [ttl, ...]". */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<Throwable> logged = new LinkedBlockingQueue<>();
    private InetAddress localhost;
    private MulticastSender sender;

    @Before
    public void open() throws Exception {
        localhost = InetAddress.getByName("127.0.0.1");
        // Each element read back is cast to TtlElement, so a datagram holding any other kind of
        // element fails this callback.
        sender = new MulticastSender((message, address) -> {
            List<Integer> ttls = new ArrayList<>();
            for (Element element : message.getElements()) {
                ttls.add(((TtlElement) element).getTtl());
            }
            received.add(address.getHostAddress() + " " + ttls);
        });
        // Only the error is kept; the tag and message are dropped.
        sender.setLogger((tag, message, error) -> logged.add(error));
    }

    @After
    public void close() {
        // Closed after every test, so no sending thread outlives its test.
        sender.close();
    }

    @Test
    public void sendWithTtlArrivesOnPort1069AsOneTtlElement() throws Exception {
        sender.sendWithTtl(localhost, 5);
        assertEquals("127.0.0.1 [5]", received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void closeEndsTheSendingThread() throws Exception {
        BlockingQueue<Thread> worker = new LinkedBlockingQueue<>();
        // toByteArray runs on the thread that sends, so this override captures that thread.
        sender.send(new DefaultMessage() {
            @Override
            public byte[] toByteArray() {
                worker.add(Thread.currentThread());
                return super.toByteArray();
            }
        }, localhost);
        Thread thread = worker.poll(10, TimeUnit.SECONDS);
        sender.close();
        // join waits up to ten seconds; if the thread is still alive after that, the test fails.
        thread.join(10000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void nullAddressAndZeroTtlAndSendsAfterClose() throws Exception {
        // A null address is dropped without logging an error.
        sender.sendWithTtl(null, 7);
        // TTL 0 still sends a datagram, but with no TtlElement in it.
        sender.sendWithTtl(localhost, 0);
        // The first datagram to arrive is the zero-TTL one, so the null address sent nothing.
        assertEquals("127.0.0.1 []", received.poll(10, TimeUnit.SECONDS));
        assertTrue(logged.isEmpty());

        sender.close();
        // A second close throws nothing.
        sender.close();
        // A send after close is not delivered; its failure goes to the logger instead.
        sender.sendWithTtl(localhost, 5);
        assertNotNull(logged.poll(10, TimeUnit.SECONDS));
    }
}
