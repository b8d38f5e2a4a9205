/*
 * Exercises the image checks of SpritePackerUtils against files written to a temporary folder:
 * real PNG, GIF and JPG images, a bare four-byte header, a directory, text, truncated and empty
 * files, a missing path, and channels left at end of file.
 */
package io.taltavio.bsp.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpritePackerUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a 2x2 RGB image through ImageIO so the format's real header is on disk; the format
     * string doubles as the file extension.
     */
    private File image(String format) throws IOException {
        File file = folder.newFile("sprite." + format);
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    /**
     * Writes raw bytes under the given name, for contents no image encoder would produce.
     */
    private File file(String name, byte[] content) throws IOException {
        return Files.write(folder.getRoot().toPath().resolve(name), content).toFile();
    }

    @Test
    public void acceptsPngGifAndJpg() throws IOException {
        assertTrue(SpritePackerUtils.isValidImage(image("png")));
        assertTrue(SpritePackerUtils.isValidImage(image("gif")));
        assertTrue(SpritePackerUtils.isValidImage(image("jpg")));
        // Four header bytes with no image data still pass, so validity here rests only on the
        // leading bytes.
        assertTrue(SpritePackerUtils.isValidImage(file("exif.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1})));
    }

    @Test
    public void rejectsDirectoriesOtherShortAndEmptyFiles() throws IOException {
        assertFalse(SpritePackerUtils.isValidImage(folder.newFolder("sprites")));
        // Text that nearly matches a GIF signature must still be rejected.
        assertFalse(SpritePackerUtils.isValidImage(file("notes.txt", "GIT is not GIF".getBytes())));
        // A file shorter than any signature yields false rather than an exception.
        assertFalse(SpritePackerUtils.isValidImage(file("short.png", new byte[] {(byte) 0x89, 0x50})));
        assertFalse(SpritePackerUtils.isValidImage(file("empty.png", new byte[0])));
    }

    /**
     * A nonexistent path throws, unlike the directory case, which returns false.
     */
    @Test(expected = IOException.class)
    public void missingFileThrows() throws IOException {
        SpritePackerUtils.isValidImage(new File(folder.getRoot(), "missing.png"));
    }

    @Test
    public void formatChecksReadFromTheStartWhateverThePosition() throws IOException {
        for (String format : new String[] {"png", "gif", "jpg"}) {
            try (FileChannel channel = FileChannel.open(image(format).toPath())) {
                // Leaving the channel at end of file shows each check reads from offset zero, and
                // each format must match exactly one check.
                channel.position(channel.size());
                assertEquals(format.equals("png"), SpritePackerUtils.isPNG(channel));
                assertEquals(format.equals("gif"), SpritePackerUtils.isGIF(channel));
                assertEquals(format.equals("jpg"), SpritePackerUtils.isJPG(channel));
            }
        }
    }
}
