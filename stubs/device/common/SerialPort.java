// Stand-in for the terminal's device SDK (device.common): not the maker's code.
package device.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A loopback port: what is written is read back. A closed port throws IOException.
 */
public class SerialPort {
    private final ByteArrayOutputStream loop = new ByteArrayOutputStream();
    private boolean open = true;

    /**
     * All four arguments are ignored and no device is opened, unlike the SDK's port, which opens
     * the named device.
     */
    public SerialPort(String path, int baudrate, int parity, boolean shareMaster) {
    }

    public void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    public void write(byte[] data, int offset, int count) throws IOException {
        checkOpen();
        loop.write(data, offset, count);
    }

    /** Answers the count of bytes read, 0 when nothing is waiting. */
    public int read(byte[] buff) throws IOException {
        checkOpen();
        byte[] waiting = loop.toByteArray();
        int count = Math.min(buff.length, waiting.length);
        System.arraycopy(waiting, 0, buff, 0, count);
        loop.reset();
        loop.write(waiting, count, waiting.length - count);
        return count;
    }

    public void closePort() {
        open = false;
    }

    private void checkOpen() throws IOException {
        if (!open) {
            throw new IOException("port closed");
        }
    }
}
