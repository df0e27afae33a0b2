/*
 * Reads a packed resource that holds several PNG images and returns them as Images, after
 * rewriting palette colours if asked to. open reads a little-endian header: a count, then a table
 * of offsets. getImage reads one image's bytes between two offsets. When setPalette has supplied
 * colour pairs or the grayscale flag, getImage also patches the PLTE entries and recomputes that
 * chunk's CRC so it matches the new bytes. A single stream is kept and moved forward, and it is
 * reopened when an earlier offset is needed. Calls go open, then setPalette if wanted, then
 * getImage.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    private DataInputStream stream;
    /**
     * Image i spans chunkOffsets[i] up to chunkOffsets[i+1], so the entries must ascend and the
     * last one marks the end of the last image.
     */
    private int[] chunkOffsets = null; //offset of each chunk in stream
    /**
     * Byte position of the stream as tracked by loadChunk.
     */
    private int streamPos = 0;
    private String resourcePath;
    private boolean grayscale;
    private int[] paletteKeys;
    private int[] paletteValues;
    private int paletteSize;
    /**
     * CRC-32 lookup table built by setPalette; getImage needs it only when it patches a palette.
     */
    private int[] crcTable;

    public final void open(String filename) {
        resourcePath = filename + ".syn";
        try {
            stream = new DataInputStream(getClass().getResourceAsStream(resourcePath));
            // The header count is one less than the number of offsets: a value of 3 gives four
            // offsets and so three images.
            int numOfImages = readLittleInt() + 1;
            chunkOffsets = new int[numOfImages];
            for (int i = 0; i < chunkOffsets.length; i++) {
                chunkOffsets[i] = readLittleInt();
            }
        } catch (Exception e) {
        }
        // The header takes 4 + 4 * (count + 1) bytes, which is 20 for a count of 3, so the first
        // offset must equal that size for streamPos to match the real position.
        streamPos = chunkOffsets[0];
    }

    public final Image getImage(int index) {
        // With offsets 20 and 520, image 0 is 500 bytes long.
        int bImgLength = chunkOffsets[index + 1] - chunkOffsets[index];
        byte[] imageData = new byte[bImgLength];
        loadChunk(index, imageData);



        // Palette work happens only when setPalette gave colour pairs or set the grayscale flag.
        if (paletteSize > 0 || grayscale) {
            String chunk = "PLTE";
            byte[] chunkBytes = chunk.getBytes();
            //search for chunk 
            int chunkOffset = -1;
            // Takes the first place where the four bytes "PLTE" appear, which is the type field of
            // the palette chunk.
            for (int i = 0; i + chunkBytes.length <= imageData.length; i++) {
                boolean chunkFound = true;
                for (int j = 0; j < chunkBytes.length; j++) {
                    if (imageData[i + j] != chunkBytes[j]) {
                        chunkFound = false;
                        break;
                    }
                }
                if (chunkFound) {
                    chunkOffset = i;
                    break;
                }
            }

            // An image without a palette, such as a truecolor one, has no colours to swap.
            if (chunkOffset < 0) {
                return Image.createImage(imageData, 0, imageData.length);
            }
            int pos = chunkOffset;
            // The chunk length is the big-endian int just before the type, and each entry takes
            // three bytes, so a length of 12 gives 4 colours.
            int paletteLength = readBigInt(imageData, pos - 4) / 3;//length in bytes, but we need actual length of each color in palette
            // Skips the type so that pos points at the first RGB entry.
            pos += 4;

            for (int i = 0; i < paletteLength; i++) {
                boolean colorFound = false;
                int color = readBigInt(imageData, pos);
                // Four bytes are read and the lowest is dropped, leaving 0xRRGGBB to compare with
                // the 24-bit keys; for the last entry the dropped byte belongs to the CRC.
                color = color >>> 8;
                for (int j = 0; j < paletteSize; j++) {
                    if (color == paletteKeys[j]) {
                        // The first matching key wins, and its replacement is written back as R,
                        // G, B.
                        imageData[pos] = (byte) (paletteValues[j] >>> 16);
                        imageData[pos + 1] = (byte) (paletteValues[j] >>> 8);
                        imageData[pos + 2] = (byte) (paletteValues[j]);
                        colorFound = true;
                        break;
                    }
                }

                //if color is not found then check for grayscale conversion flag
                if (!colorFound && grayscale) {
                    int r = color >>> 16 & 0xFF;
                    int g = color >>> 8 & 0xFF;
                    int b = color & 0xFF;
                    // A colour with no match becomes the mean of its channels: (30, 60, 90) turns
                    // into (60, 60, 60).
                    int avg = (r + g + b) / 3;
                    imageData[pos] = (byte) avg;
                    imageData[pos + 1] = (byte) avg;
                    imageData[pos + 2] = (byte) avg;
                }
                pos += 3;
            }

            //update chunk's CRC value
            int start = chunkOffset;
            // The CRC covers the type and the data, so 4 colours give 4 + 12 = 16 bytes.
            int chunkEnd = paletteLength * 3 + 4; //4 bytes for type = PLTE

            // CRC-32 as PNG uses it: start with all bits set, fold in each byte through the table,
            // then invert the result.
            int c = -1;
            for (int i = 0; i < chunkEnd; ++i) {
                c = crcTable[(c ^ imageData[i + start]) & 0xff] ^ (c >>> 8);
            }

            c = ~c;
            // The CRC follows the data directly and is stored high byte first.
            int CRCBytePos = chunkOffset + paletteLength * 3 + 4;
            imageData[CRCBytePos + 3] = (byte) c;
            imageData[CRCBytePos + 2] = (byte) (c >> 8);
            imageData[CRCBytePos + 1] = (byte) (c >> 16);
            imageData[CRCBytePos] = (byte) (c >>> 24);

        }
        Image img = Image.createImage(imageData, 0, imageData.length);
        System.gc();
        return img;
    }

    private void loadChunk(int chunk, byte[] buffer) {
        try {
            // The stream only reads forward, so reaching an earlier offset means reopening the
            // resource and skipping from its start.
            if (streamPos > chunkOffsets[chunk]) {
                stream.close();
                stream = new DataInputStream(getClass().getResourceAsStream(resourcePath));
                skipBytes(chunkOffsets[chunk]);
            } else if (streamPos < chunkOffsets[chunk]) {
                skipBytes(chunkOffsets[chunk] - streamPos);
            }
            stream.readFully(buffer);
            // The stream now stands at the end of this image, which is the offset of the next
            // image.
            streamPos = chunkOffsets[chunk + 1];
        } catch (Exception e) {
            System.out.println("Exception in ImageLoader.loadChunk(int chunk, byte[] buffer), error = " + e);
        }
    }

    private void skipBytes(int numOfBytes) {
        // Bytes are read and discarded in blocks of up to 1000: skipping 2500 reads 1000, 1000 and
        // 500.
        byte[] buffer = new byte[1000];
        try {
            while (numOfBytes > 0) {
                int bytesToSkip = (numOfBytes > 1000) ? 1000 : numOfBytes;
                stream.readFully(buffer, 0, bytesToSkip);
                numOfBytes = numOfBytes - bytesToSkip;
            }
        } catch (Exception e) {
        }
        System.gc();

    }

  

    /**
     * Replaces any earlier map: oldClrs[i] becomes newClrs[i], both as 0xRRGGBB, so newClrs needs
     * at least as many entries as oldClrs. The CRC table is rebuilt on each call.
     */
    public final void setPalette(int[] oldClrs, int[] newClrs, boolean grayscale) {
        this.grayscale = false;
        paletteKeys = null;
        paletteValues = null;
        paletteSize = 0;
        crcTable = null;
        this.grayscale = grayscale;	//flag to convert pixels to grayscale if no palette change was found for it

        //set the crc table needed to calculate new crc for PNG palette update
        crcTable = new int[256];
        // Table for the reflected polynomial 0xEDB88320, the CRC-32 used by PNG and zip.
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                if ((c & 1) == 1) {
                    c = 0xedb88320 ^ (c >>> 1);
                } else {
                    c >>>= 1;
                }
            }
            crcTable[n] = c;
        }


        paletteSize = oldClrs.length;
        if (paletteKeys == null) {
            paletteKeys = new int[paletteSize];
            paletteValues = new int[paletteSize];
        }

        //add color pair, colors are already provided as int (with only 24 bits used)
        for (int i = 0; i < paletteSize; i++) {
            paletteKeys[i] = oldClrs[i];
            paletteValues[i] = newClrs[i];
        }

    }

    /**
     * Header fields are little-endian: the bytes 03 00 00 00 give 3.
     */
    private int readLittleInt() throws IOException {
        byte[] buf = new byte[4];
        stream.readFully(buf);
        int b0 = buf[0] & 0xFF;
        int b1 = buf[1] & 0xFF;
        int b2 = buf[2] & 0xFF;
        int b3 = buf[3] & 0xFF;
        int value = b0 + (b1 << 8) + (b2 << 16) + (b3 << 24);
        return value;
    }

    /**
     * PNG fields are big-endian: the bytes 00 00 00 0C give 12.
     */
    private static int readBigInt(byte[] buf, int offset) {
        int b0 = (buf[offset] & 0xFF) << 24;
        int b1 = (buf[offset + 1] & 0xFF) << 16;
        int b2 = (buf[offset + 2] & 0xFF) << 8;
        int b3 = buf[offset + 3] & 0xFF;
        int value = b0 + b1 + b2 + b3;
        return value;
    }
}
