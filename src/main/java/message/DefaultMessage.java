/*
 * Serializes a message by joining its elements' wire bytes in list order; readers fill a message
 * by adding to the list that getElements returns, which is this same list.
 */
package message;

import element.Element;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DefaultMessage implements Message {
    private final List<Element> elements = new ArrayList<>();

    @Override
    public List<Element> getElements() {
        return this.elements;
    }

    /**
     * A message without elements gives an empty array.
     */
    @Override
    public byte[] toByteArray() {
        // ByteArrayOutputStream.write(byte[], int, int) declares no IOException, so the loop needs
        // no error handling.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (Element element : this.elements) {
            byte[] bytes = element.toByteArray();
            outputStream.write(bytes, 0, bytes.length);
        }
        return outputStream.toByteArray();
    }
}
