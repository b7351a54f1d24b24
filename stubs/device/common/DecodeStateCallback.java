// Stand-in for the terminal's device SDK (device.common): not the maker's code.
package device.common;

/**
 * Told by ScanManager when the scanner changes state: 2 opened, 4 closed.
 */
public class DecodeStateCallback {
    public void onChangedState(int state) {
    }
}
