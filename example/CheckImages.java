/*
 * Prints, for each path given on the command line, whether the file is a PNG, GIF or JPG image, or
 * not an image.
 */
import io.taltavio.bsp.extra.SpritePackerUtils;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CheckImages {
    public static void main(String[] args) throws IOException {
        for (String path : args) {
            File file = new File(path);
            String format = "not an image";
            if (SpritePackerUtils.isValidImage(file)) {
                try (FileChannel channel = FileChannel.open(file.toPath())) {
                    // One channel serves both checks; a valid file that is neither PNG nor GIF is
                    // labelled JPG without calling isJPG.
                    format = SpritePackerUtils.isPNG(channel) ? "PNG" : SpritePackerUtils.isGIF(channel) ? "GIF" : "JPG";
                }
            }
            System.out.println(path + ": " + format);
        }
    }
}
