package message;

import element.Element;

import java.util.List;

/**
 * What one datagram carries: its elements, written one after another in list order.
 */
public interface Message {
    List<Element> getElements();

    byte[] toByteArray();
}
