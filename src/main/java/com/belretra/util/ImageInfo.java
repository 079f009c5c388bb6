package com.belretra.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the size and the physical resolution from the header of a GIF, PNG, JPEG or BMP
 * stream without decoding the image.
 */
public final class ImageInfo
{
	private DataInputStream in;
	private int width;
	private int height;
	private int physicalWidthDpi;
	private int physicalHeightDpi;

	public ImageInfo()
	{
	}

	public final void setInput(InputStream input)
	{
		this.in = new DataInputStream(input);
	}

	/**
	 * Reads the header of the input.
	 *
	 * @return true if the format is known and the size was found
	 */
	public final boolean check()
	{
		width = -1;
		height = -1;
		physicalWidthDpi = -1;
		physicalHeightDpi = -1;
		try
		{
			int b1 = in.readUnsignedByte();
			int b2 = in.readUnsignedByte();
			if (b1 == 'G' && b2 == 'I')
				return checkGif();
			if (b1 == 0x89 && b2 == 'P')
				return checkPng();
			if (b1 == 0xff && b2 == 0xd8)
				return checkJpeg();
			if (b1 == 'B' && b2 == 'M')
				return checkBmp();
			return false;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	/**
	 * @return horizontal resolution in dots per inch, -1 if unknown
	 */
	public final int getPhysicalWidthDpi()
	{
		return physicalWidthDpi;
	}

	/**
	 * @return vertical resolution in dots per inch, -1 if unknown
	 */
	public final int getPhysicalHeightDpi()
	{
		return physicalHeightDpi;
	}

	private boolean checkGif() throws IOException
	{
		byte[] sig = new byte[4];
		in.readFully(sig);
		// "F8" followed by "7a" or "9a"
		if (sig[0] != 'F' || sig[1] != '8' || (sig[2] != '7' && sig[2] != '9') || sig[3] != 'a')
			return false;
		width = readLittleEndianShort();
		height = readLittleEndianShort();
		return true;
	}

	private boolean checkPng() throws IOException
	{
		byte[] sig = new byte[6];
		in.readFully(sig);
		if (sig[0] != 'N' || sig[1] != 'G' || sig[2] != 13 || sig[3] != 10 || sig[4] != 26
				|| sig[5] != 10)
			return false;
		while (true)
		{
			int length = in.readInt();
			int type = in.readInt();
			if (type == 0x49484452) // IHDR
			{
				width = in.readInt();
				height = in.readInt();
				skip(length - 8 + 4);
			}
			else if (type == 0x70485973) // pHYs
			{
				int x = in.readInt();
				int y = in.readInt();
				int unit = in.readUnsignedByte();
				if (unit == 1) // per metre
				{
					physicalWidthDpi = (int) Math.round(x * 0.0254);
					physicalHeightDpi = (int) Math.round(y * 0.0254);
				}
				skip(length - 9 + 4);
			}
			else if (type == 0x49444154 || type == 0x49454e44) // IDAT, IEND
			{
				break;
			}
			else
			{
				skip(length + 4);
			}
		}
		return width > 0 && height > 0;
	}

	private boolean checkJpeg() throws IOException
	{
		while (true)
		{
			int marker = in.readUnsignedByte();
			if (marker != 0xff)
				return false;
			do
			{
				marker = in.readUnsignedByte();
			}
			while (marker == 0xff);
			if (marker == 0xd9 || marker == 0xda) // end of image, start of scan
				return false;
			if (marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7))
				continue; // markers without a length
			int length = in.readUnsignedShort();
			if (marker == 0xe0 && length >= 14)
			{
				byte[] id = new byte[5];
				in.readFully(id);
				if (id[0] == 'J' && id[1] == 'F' && id[2] == 'I' && id[3] == 'F' && id[4] == 0)
				{
					skip(2); // version
					int units = in.readUnsignedByte();
					int x = in.readUnsignedShort();
					int y = in.readUnsignedShort();
					if (units == 1) // dots per inch
					{
						physicalWidthDpi = x;
						physicalHeightDpi = y;
					}
					else if (units == 2) // dots per centimetre
					{
						physicalWidthDpi = (int) Math.round(x * 2.54);
						physicalHeightDpi = (int) Math.round(y * 2.54);
					}
					skip(length - 14);
				}
				else
				{
					skip(length - 7);
				}
			}
			else if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8
					&& marker != 0xcc)
			{
				// start of frame: precision, height, width
				skip(1);
				height = in.readUnsignedShort();
				width = in.readUnsignedShort();
				return true;
			}
			else
			{
				skip(length - 2);
			}
		}
	}

	private boolean checkBmp() throws IOException
	{
		skip(12); // file size, reserved, data offset
		int headerSize = readLittleEndianInt();
		if (headerSize == 12)
		{
			width = readLittleEndianShort();
			height = readLittleEndianShort();
			return true;
		}
		if (headerSize < 40)
			return false;
		width = readLittleEndianInt();
		height = Math.abs(readLittleEndianInt()); // negative for top-down bitmaps
		skip(12); // planes, bits per pixel, compression, image size
		int x = readLittleEndianInt();
		int y = readLittleEndianInt();
		if (x > 0 && y > 0) // pixels per metre
		{
			physicalWidthDpi = (int) Math.round(x * 0.0254);
			physicalHeightDpi = (int) Math.round(y * 0.0254);
		}
		return width > 0 && height > 0;
	}

	private int readLittleEndianShort() throws IOException
	{
		int b1 = in.readUnsignedByte();
		return b1 | (in.readUnsignedByte() << 8);
	}

	private int readLittleEndianInt() throws IOException
	{
		int low = readLittleEndianShort();
		return low | (readLittleEndianShort() << 16);
	}

	private void skip(int n) throws IOException
	{
		while (n > 0)
		{
			int skipped = in.skipBytes(n);
			if (skipped <= 0)
				throw new EOFException();
			n -= skipped;
		}
	}
}
