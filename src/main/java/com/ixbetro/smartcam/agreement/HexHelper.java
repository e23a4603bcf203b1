/*
 * Converts between raw bytes and hex text, and joins byte arrays for the frame builders.
 * hexStringToBytes and bytesToHex undo each other for even-length hex input, apart from letter
 * case. hexToAscii and ASCIItoHex map each character to two hex digits and back again.
 */
package com.ixbetro.smartcam.agreement;

import java.util.Locale;

public class HexHelper {

  //字符串转字节数组
  public static byte[] hexStringToBytes(String hexString) {
    // Lowercasing lets one 'a'-based formula handle both letter cases, so "A5" and "a5" both give
    // 0xA5.
    hexString = hexString.toLowerCase(Locale.US);
    // The length is halved and rounded down, so an odd last character is ignored and an empty
    // string gives an empty array.
    final byte[] byteArray = new byte[hexString.length() / 2];
    int k = 0;
    for (int i = 0; i < byteArray.length; i++) {//因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
      int high = hexString.charAt(k);
      high = high >= 'a' ? high - 'a' + 10 : high - '0';
      int low = hexString.charAt(k + 1);
      low = low >= 'a' ? low - 'a' + 10 : low - '0';
      // The high digit fills the top four bits, so '7','f' gives 0x70 | 0x0F = 0x7F; any value
      // above 0x7F is stored as a negative byte.
      byteArray[i] = (byte) ((high << 4) | low);
      k += 2;
    }
    return byteArray;
  }

  //字节数组转字符串
  public static String bytesToHex(byte[] bytes)
  {
    char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    char[] hexChars = new char[bytes.length * 2];
    int v;
    for ( int j = 0; j < bytes.length; j++ ) {
      // Masking turns a negative byte into 0-255, which keeps the shift and the table index in
      // range; -1 becomes "FF".
      v = bytes[j] & 0xFF;
      hexChars[j * 2] = hexArray[v >>> 4];
      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
  }

  //需要输入16进制的字符串
  public static String hexToAscii(String hexStr) {
    StringBuilder output = new StringBuilder("");
    try{
      for (int i = 0; i < hexStr.length(); i += 2)
      {
        String str = hexStr.substring(i, i + 2);
        output.append((char) Integer.parseInt(str, 16));
      }
    }
    catch(Exception e){
      // A non-hex pair or an odd trailing character ends up here, and the characters decoded so
      // far are still returned.
      e.printStackTrace();
    }
    return output.toString();
  }
  public static String ASCIItoHex(String sourceAscii){
    String hexstr = "0123456789ABCDEF";
    StringBuilder sb = new StringBuilder("");
    // getBytes uses the platform default charset, so a character outside ASCII may turn into
    // several bytes and so into several hex pairs.
    byte[] bs = sourceAscii.getBytes();
    int bit;
    for (int i = 0; i < bs.length; i++)
    {
      bit = (bs[i] & 0x0f0) >> 4;
      sb.append(hexstr.charAt(bit));
      bit = bs[i] & 0x0f;
      sb.append(hexstr.charAt(bit));
    }
    return sb.toString().trim();
  }


  //将两个byte[]数组合并
  public static byte[] byteArraycombine(byte[] byte_1,byte[] byte_2)
  {
    // The result is byte_1 followed by byte_2, and neither input array is written to.
    byte[] byte_3 = new byte[byte_1.length+byte_2.length];
    System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
    System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
    return byte_3;
  }

}
