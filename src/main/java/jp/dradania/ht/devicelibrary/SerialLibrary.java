/*
 * Wraps one serial port at a fixed device path for byte and text exchange. A constructor opens the
 * port, the write overloads send data and report success as a boolean instead of throwing, read
 * passes data through, and close releases the port. After close, every write returns false.
 */
package jp.dradania.ht.devicelibrary;

import device.common.SerialPort;

import java.io.IOException;

public class SerialLibrary {
	private static final String TAG = "SerialLibrary";

	private static final String ITG400_SERIALPORT_PATH = "/dev/ttyHSL0";

	private SerialPort serialPort = null;

	/**
	 * If the SerialPort constructor throws IOException, it propagates and no instance is created.
	 */
	public SerialLibrary(int baudrate,int parity,boolean isShareMaster) throws IOException {
        if (serialPort != null){
            serialPort.closePort();
            serialPort = null;
        }
		serialPort = new SerialPort(ITG400_SERIALPORT_PATH,baudrate,parity,isShareMaster);
	}

    public SerialLibrary(int baudrate) throws IOException {
        // Uses parity 0 and false for isShareMaster.
        this(baudrate, 0, false);
    }

	/**
	 * Because the field is set to null, calling close again does nothing.
	 */
	public void close(){
        if (serialPort != null){
            serialPort.closePort();
            serialPort = null;

            return;
        }
	}


	public boolean write(byte b){
		// True means the write went through. False means the port was closed or the write threw
		// IOException.
		boolean result = false;
		if (serialPort != null){
			byte[] buff = new byte[1];
            buff[0] = b;

            try{
				serialPort.write(buff);
				result = true;
			}
            catch (IOException e){
				e.printStackTrace();
			}
        }
		return result;
    }


	public boolean write(byte[] data){
		boolean result = false;
		if (serialPort != null){
			try{
                serialPort.write(data);
				result = true;
			}
            catch (IOException e){
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * The offset and count are passed unchanged to SerialPort.write.
	 */
	public boolean write(byte[] data,int offset,int count){
		boolean result = false;
		if (serialPort != null ){
			try{
				serialPort.write(data,offset,count);
				result = true;
			}
            catch (IOException e){
				e.printStackTrace();
			}
		}
		return result;
	}


	public boolean write(String data){
		boolean result = false;
		if (data == null){
			return result;
		}
		if (serialPort != null ){
			try{
				// getBytes() uses the platform default charset, so the bytes sent depend on the
				// device's default encoding.
				byte[] b = data.getBytes();

		       serialPort.write(b);
               result = true;
			} catch (IOException e){
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Returns -1 if the read throws IOException; otherwise it returns whatever SerialPort.read
	 * returns.
	 */
	public int read(byte[] buff){
		int result = -1;
		try {
			result = serialPort.read(buff);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Holds the supported values for the constructors' baudrate argument.
	 */
	public static class CONSTANT {
		public static class BAUDRATE {
			/**
			 * 通信速度 9600
			 */
			public static final int BAUDRATE_9600 = 9600;
			/**
			 * 通信速度 19200
			 */
			public static final int BAUDRATE_19200 = 19200;
			/**
			 * 通信速度 38400
			 */
			public static final int BAUDRATE_38400 = 38400;
			/**
			 * 通信速度 57600
			 */
			public static final int BAUDRATE_57600 = 57600;
			/**
			 * 通信速度 115200
			 */
			public static final int BAUDRATE_115200 = 115200;
		}
	}
}
