package com.caltetix.remote.util;

public class ByteTools {

	/**
	 *获取8位数据 一个byte值 
	 */
	public static byte get8Byte(long hexNum) {
		
		// Keeps only the lowest 8 bits; for example 0x1234 gives 0x34.
		return (byte) (0xff & hexNum);
	}
    /**
     * get 16 bit byte array (big-endian)
     *
     * @param hexNum  value
     * @return byte array
     */
	public static byte[] get16Byte(long hexNum) {
		byte[] b = new byte[2];
		b[0] = (byte) ((hexNum >>> 8) & 0xff);
		b[1] = (byte) ((hexNum >>> 0) & 0xff);

		return b;
	}

	/**
	 * get 32 bit byte array (big-endian)
	 *
	 * @param hexNum  value
	 * @return byte array
	 */
	public static byte[] get32Byte(long hexNum) {
		byte[] b = new byte[4];
		b[0] = (byte) ((hexNum >>> 24) & 0xff);
		b[1] = (byte) ((hexNum >>> 16) & 0xff);
		b[2] = (byte) ((hexNum >>> 8) & 0xff);
		b[3] = (byte) ((hexNum >>> 0) & 0xff);
		return b;
	}
	
	/**
	 * get 64 bit byte array (big-endian)
	 *
	 * @param hexNum  value
	 * @return byte array
	 */
	public static byte[] get64Byte(long hexNum) {
		byte[] b = new byte[8];
		b[0] = (byte)((hexNum>>>56) & 0xff);
		b[1] = (byte)((hexNum>>>48) & 0xff);
		b[2] = (byte)((hexNum>>>40) & 0xff);
		b[3] = (byte)((hexNum>>>32) & 0xff);
		b[4] = (byte)((hexNum>>>24) & 0xff);
		b[5] = (byte)((hexNum>>>16) & 0xff);
		b[6] = (byte)((hexNum>>>8) & 0xff);
		b[7] = (byte)((hexNum>>>0) & 0xff);
		return b;
	}

	/**
	 * @param b  8 bit value
	 * @return unsigned int
	 */
	public static int to8Int(byte b) {

		return b & 0xff;
	}
	
	/**
	 * @param b  16 bit byte array
	 * @return int, b[0] is the high byte
	 */
	public static int to16Int(byte[] b) {
		
		// Big-endian; {0x12, 0x34} gives 0x1234, and the mask keeps negative bytes from
		// sign-extending.
		return (((int)b[0] & 0xff) << 8)
			+ (((int)b[1] & 0xff) << 0);
	}

	/**
	 * @param b  16 bit byte array
	 * @return int, b[0] is the low byte
	 */
	public static int to16IntNet(byte[] b) {

		// Little-endian; {0x34, 0x12} gives 0x1234.
		return (((int) b[0] & 0xff) << 0) + (((int) b[1] & 0xff) << 8);
	}

	/**
	 * @param b  32 bit byte array
	 * @return int
	 */
	public static int to32Int(byte[] b) {
		
		// Values with b[0] at 0x80 or above come out negative, since the result is a signed int.
		return (((int)b[0] & 0xff) << 24)
			+ (((int)b[1] & 0xff) << 16)
			+ (((int)b[2] & 0xff) << 8)
			+ (((int)b[3] & 0xff) << 0);
	}
	
	/**
	 * @param b 64 bit byte array
	 * @return  long
	 */
	public static long to64Int(byte[] b) {
		
		return (((long)b[0] & 0xff) << 56)
		    + (((long)b[1] & 0xff) << 48)
		    + (((long)b[2] & 0xff) << 40)
		    + (((long)b[3] & 0xff) << 32)
			+ (((long)b[4] & 0xff) << 24)
			+ (((long)b[5] & 0xff) << 16)
			+ (((long)b[6] & 0xff) << 8)
			+ (((long)b[7] & 0xff) << 0);
	}
	
	/**
	 * Swaps the two low bytes; for example 0x1234 gives 0x3412. Results of 0x8000 or more come out
	 * negative as a short.
	 */
	public static short convertMappingPort(long hexNum) {
		
		byte[] b = new byte[2];
		b[0] = (byte)(hexNum & 0xff);
		b[1] = (byte)((hexNum >>> 8) & 0xff);	
		
		return (short) to16Int(b);
	}
	
	/**
	 *Convert String ip to int 32. Note the order of the high and low order.
	 */
	public static int stringTo32Int(String ip) {
		
		// Expects exactly four dotted parts; a missing dot or a non-numeric part throws.
		int[] ips = new int[4];
		int position1 = ip.indexOf(".");
		int position2 = ip.indexOf(".", position1 + 1);
		int position3 = ip.indexOf(".", position2 + 1);
		ips[0] = Integer.parseInt(ip.substring(0, position1));
		ips[1] = Integer.parseInt(ip.substring(position1 + 1, position2));
		ips[2] = Integer.parseInt(ip.substring(position2 + 1, position3));
		ips[3] = Integer.parseInt(ip.substring(position3 + 1));
		
		int intIp = ips[0] + (ips[1]<<8) +(ips[2]<<16) + (ips[3]<<24);
		
		
		return intIp;
	}
}
