package de.solraria.workshop.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes 1-bit black and white BMP files.
 */
public class BMPFile {

	/**
	 * 14 bytes of file header, 40 of info header and two 4-byte palette entries make 62.
	 */
	private static final int HEADER_SIZE = 14 + 40 + 8;

	/**
	 * Writes the packed rows (most significant bit first, each row padded to 32 bits, first row at
	 * the top) as a BMP with palette index 0 black and 1 white, then closes the stream.
	 */
	public void saveBitmap(FileOutputStream out, byte[] bits, int width, int height) {
		// For example, width 100 gives (131 / 32) * 4 = 16 bytes per row.
		int rowSize = ((width + 31) / 32) * 4;
		int imageSize = rowSize * height;
		// bits must hold at least rowSize * height bytes, or put() below throws.
		ByteBuffer bmp = ByteBuffer.allocate(HEADER_SIZE + imageSize).order(ByteOrder.LITTLE_ENDIAN);
		// file header
		bmp.put((byte) 'B').put((byte) 'M').putInt(HEADER_SIZE + imageSize).putInt(0).putInt(HEADER_SIZE);
		// info header: planes 1, 1 bit a pixel, no compression, 72 dpi, 2 colours
		bmp.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 1)
		.putInt(0).putInt(imageSize).putInt(2835).putInt(2835).putInt(2).putInt(0);
		// palette (blue, green, red, unused): black, white
		bmp.putInt(0x00000000).putInt(0x00FFFFFF);
		// BMP rows go from the bottom of the picture up
		for (int row = height - 1; row >= 0; row--) {
			bmp.put(bits, row * rowSize, rowSize);
		}
		try {
			// A failed write is only printed; the caller gets no sign of it.
			out.write(bmp.array());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
