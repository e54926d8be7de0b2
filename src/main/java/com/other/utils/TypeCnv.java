package com.other.utils;

public class TypeCnv {
	//每字节高低相反，示例：FFFF->FFFF,FFF0->F0FF,8643->4386
	/**
	 * byte->char
	 * @param b 字节数组
	 */
	public static char byteToChar(byte[] b) {
		// b[0] is the low byte. Needs at least two bytes.
		return (char) ((b[0] & 0xff) | ((b[1] & 0xff) << 8));
	}
	
	/**byte->char
	 * 
	 * @param b
	 * @param startpos
	 */
	public static char byteToChar(byte[] b, int startpos) {
		return (char) ((b[0+startpos] & 0xff) | ((b[1+startpos] & 0xff) << 8));
	}
	
	/**byte->int
	 * 
	 * @param b
	 */
	public static int byte4ToInt(byte[] b) {
		// Little-endian: {01,02,03,04} gives 0x04030201. A set high bit in b[3] makes the result
		// negative.
		return (b[0]&0xff) | ((b[1]&0xff)<<8) | ((b[2]&0xff)<<16) | ((b[3]&0xff)<<24);
	}
	
	/**byte->int
	 * 
	 * @param b
	 * @param startpos
	 */
	public static int byte4ToInt(byte[] b, int startpos) {
		return (b[0+startpos]&0xff) | ((b[1+startpos]&0xff)<<8) | ((b[2+startpos]&0xff)<<16) | ((b[3+startpos]&0xff)<<24);
	}
	
	/**char->byte
	 * 
	 * @param c
	 */
	public static byte[] charToByte(char c) {
		// Writes the high byte first.
		byte b[] = { (byte)((c&0xff00) >> 8), (byte)(c&0xff) };
		return b;
	}
	
	/**翻转byte
	 * 
	 * @param b
	 * @param offset
	 * @param len
	 */
	public static byte[] ReverByte(byte[] b, int offset, int len) {
		// Swaps each byte pair. len must be even, and offset+len must not exceed b.length.
		byte[] rb = new byte[len];
		for(int i = 0; i < len; i+=2){
			rb[i] = b[i+1+offset];
			rb[i+1] = b[i+offset];
		}
		return rb;
	}
}
