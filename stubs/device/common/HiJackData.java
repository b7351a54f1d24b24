// Stand-in for the terminal's device SDK (device.common): not the maker's code.
package device.common;

/**
 * One entry of the terminal's key table (KeyManager).
 */
public class HiJackData implements Cloneable {
    private int id;
    private String label = "";
    private int flag;
    private int defaultKeyCode;
    private String defaultSymbol = "";
    private int defineKeyCode;
    private String defineSymbol = "";
    private int convertKeyCode;
    private String convertSymbol = "";
    private String activityName = "";
    private String packageName = "";
    private String customBroadcastIntent = "";

    public int getID() { return id; }
    public void setID(int id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public int getDefaultKeyCode() { return defaultKeyCode; }
    public void setDefaultKeyCode(int keyCode) { defaultKeyCode = keyCode; }
    public String getDefaultSymbol() { return defaultSymbol; }
    public void setDefaultSymbol(String symbol) { defaultSymbol = symbol; }
    public int getDefineKeyCode() { return defineKeyCode; }
    public void setDefineKeyCode(int keyCode) { defineKeyCode = keyCode; }
    public String getDefineSymbol() { return defineSymbol; }
    public void setDefineSymbol(String symbol) { defineSymbol = symbol; }
    public int getConvertKeyCode() { return convertKeyCode; }
    public void setConvertKeyCode(int keyCode) { convertKeyCode = keyCode; }
    public String getConvertSymbol() { return convertSymbol; }
    public void setConvertSymbol(String symbol) { convertSymbol = symbol; }
    public String getActivityNameOfExecuteApp() { return activityName; }
    public void setActivityNameOfExecuteApp(String name) { activityName = name; }
    public String getPackageNameOfExecuteApp() { return packageName; }
    public void setPackageNameOfExecuteApp(String name) { packageName = name; }
    public String getCustomBroadcastIntent() { return customBroadcastIntent; }
    public void setCustomBroadcastIntent(String action) { customBroadcastIntent = action; }

    @Override
    public HiJackData clone() {
        try {
            return (HiJackData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
