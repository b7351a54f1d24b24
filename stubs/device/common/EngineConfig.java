// Stand-in for the terminal's device SDK (device.common): not the maker's code.
package device.common;

/**
 * The imager's size, filled by ScanManager.aDecodeGetEngineConfig.
 */
public class EngineConfig {
    public int imagerCols;
    public int imagerRows;
}
