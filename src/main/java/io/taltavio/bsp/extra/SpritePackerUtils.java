/*
 * Decides whether a file is a PNG, GIF or JPEG image from its leading bytes rather than its name;
 * each check rewinds the channel to offset zero itself, so the checks can share one channel.
 */
package io.taltavio.bsp.extra;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class SpritePackerUtils {
    /**
     * Directories give false; any other path is opened, so a missing file throws, and the format
     * checks stop at the first match.
     */
    public static boolean isValidImage(File file) throws IOException {
        if(file.isDirectory()) {
            return false;
        }

        FileChannel channel = FileChannel.open(file.toPath());

        boolean valid;
        Throwable e = null;

        try {
            valid = isPNG(channel) || isGIF(channel) || isJPG(channel);
        } catch (Throwable t) {
            e = t;
            throw t;
        } finally {
            // The channel is closed on both paths; a close failure after an error is attached to
            // that error as suppressed rather than replacing it.
            if (channel != null) {
                if (e != null) {
                    try {
                        channel.close();
                    } catch (Throwable t) {
                        e.addSuppressed(t);
                    }
                } else {
                    channel.close();
                }
            }
        }

        return valid;
    }

    public static boolean isPNG(FileChannel channel) throws IOException {
        ByteBuffer signatureBuf = ByteBuffer.allocate(8);
        channel.position(0);
        // Bytes the read leaves unfilled stay zero, and no check expects a zero there, so short or
        // empty files yield false.
        channel.read(signatureBuf);

        byte[] signature = signatureBuf.array();

        return (signature[0] & 0xFF) == 0x89 && signature[1] == 0x50 &&
                signature[2] == 0x4E && signature[3] == 0x47 &&
                signature[4] == 0x0D && signature[5] == 0x0A &&
                signature[6] == 0x1A && signature[7] == 0x0A;
    }

    public static boolean isGIF(FileChannel channel) throws IOException {
        ByteBuffer signatureBuf = ByteBuffer.allocate(3);
        channel.position(0);
        channel.read(signatureBuf);

        byte[] signature = signatureBuf.array();

        return signature[0] == 'G' && signature[1] == 'I' && signature[2] == 'F';

    }

    public static boolean isJPG(FileChannel channel) throws IOException {
        ByteBuffer signatureBuf = ByteBuffer.allocate(4);
        channel.position(0);
        channel.read(signatureBuf);

        byte[] signature = signatureBuf.array();

        // Masking with 0xFF stops negative bytes from sign-extending over the higher bits.
        int magic = ((signature[0] & 0xFF) << 24) | ((signature[1] & 0xFF) << 16) |
                ((signature[2] & 0xFF) << 8) | (signature[3] & 0xFF);
        // Only the top three bytes must match: FF D8 FF E0 gives 0xFFD8FFE0, masked to 0xFFD8FF00,
        // so true.
        return (magic & 0xFFFFFF00) == 0xFFD8FF00;
    }

}
