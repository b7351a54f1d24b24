// Stand-in for the terminal's device SDK (device.common): not the maker's code.
package device.common;

/**
 * One decode, filled by ScanManager.aDecodeGetResult.
 */
public class DecodeResult {
    public byte[] decodeValue;
    public int decodeLength;
    public int decodeTimeMillisecond;
    public byte letter;
    public byte modifier;
    public String symName = "";
    public int symType;

    public void recycle() {
        decodeValue = null;
        decodeLength = 0;
        decodeTimeMillisecond = 0;
        letter = 0;
        modifier = 0;
        symName = "";
        symType = 0;
    }
}
