/*
 * Writes the placeholder images and zips of the content server's data (the stand-in for the app's
 * remote content storage): one solid shape per image, each in its own colour; PNGs have a
 * transparent background, JPEGs a white one. The paths are the ones the JSON files under data/API
 * lead the app's factories to. Run from the project root: java stubs/content-server/MakeImages.java
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class MakeImages {

    enum Shape { CIRCLE, SQUARE, TRIANGLE, DIAMOND, BORDER }

    static final int FULL = 128, THUMB = 64;
    static final Path DATA = Paths.get("stubs/content-server/data");
    static int count;

    public static void main(String[] args) throws IOException {
        for (String f : new String[]{"Classic", "Party"}) {
            for (int n = 1; n <= 2; n++) {
                write("Frame/" + f + "/frame_" + n + ".png", FULL, Shape.BORDER);
                write("Frame/" + f + "/thumb/frame_" + n + ".png", THUMB, Shape.BORDER);
            }
            write("Frame/" + f + "/cover.png", THUMB, Shape.SQUARE);
        }
        for (String f : new String[]{"CreativeHeart", "CreativeStar"}) {
            for (int n = 1; n <= 2; n++) {
                write(f + "/Cover/Theme_" + n + ".jpg", THUMB, shape(n));
                write(f + "/frame_" + n + ".png", FULL, Shape.BORDER);
                // what the creative frame reads from the unzipped folder: background, mask, overlay
                zip(f + "/Folder/" + n + ".zip",
                        new String[]{"Layer_1.jpg", "layer_2_mask.png", "Layer_3.png"},
                        new Shape[]{Shape.SQUARE, Shape.CIRCLE, Shape.BORDER});
            }
        }
        for (int n = 1; n <= 3; n++) {
            write("background/bg_" + n + ".jpg", FULL, shape(n));
            write("background/thumb/bg_" + n + ".jpg", THUMB, shape(n));
        }
        folders("Sticker", new String[]{"Love", "Crown", "Tattoo"}, "png", "icon");
        for (int n = 1; n <= 4; n++) {
            write("filter/filter_" + n + ".png", FULL, shape(n));
        }
        folders("AutoFilter", new String[]{"Light", "Dust"}, "jpg", "icon");
        folders("SkyFilter", new String[]{"Cool", "Warm"}, "jpg", "icon");
        folders("SkyOverlay", new String[]{"Rain", "Stars"}, "jpg", "icon");
        folders("SkyElement", new String[]{"Bird", "Moon"}, "jpg", "icon");
        folders("Sky", new String[]{"Blue", "Sunset"}, "jpg", "icon");
        folders("Background", new String[]{"Nature", "City"}, "jpg", "thumb");
        folders("DoubleExposure", new String[]{"Forest", "Ocean"}, "jpg", "thumb");
        folders("BackgroundForDoubleExposure", new String[]{"Pastel", "Gradient"}, "jpg", "thumb");
        for (int n = 1; n <= 3; n++) {
            write("PIP/icon/" + n + ".png", THUMB, shape(n));
            write("PIP/frame/" + n + "_frame.png", FULL, Shape.BORDER);
            write("PIP/frame/" + n + "_mask.png", FULL, shape(n));
            write("Portrait/" + n + ".png", FULL, Shape.BORDER);
            write("Portrait/icon/" + n + ".png", THUMB, Shape.BORDER);
            write("EmojiBackground/" + n + ".png", FULL, shape(n));
            write("EmojiBackground/icon/" + n + ".png", THUMB, shape(n));
            write("Drip/drip/" + n + ".png", FULL, shape(n));
        }
        for (String name : new String[]{"Original", "Grayscale", "Mono", "Sepia", "Vivid"}) {
            write("IconFilter/" + name + ".png", THUMB, Shape.CIRCLE);
        }
        for (String f : new String[]{"Heart", "Leaf"}) {
            write("Brush/" + f + "/icon.png", THUMB, Shape.DIAMOND);
            for (int n = 1; n <= 2; n++) {
                write("Brush/" + f + "/" + n + ".png", THUMB, shape(n));
            }
        }
        for (String f : new String[]{"Pastel", "Neon"}) {
            for (int n = 1; n <= 2; n++) {
                write("Drip/background/" + f + "/" + n + ".jpg", FULL, shape(n));
            }
        }
        for (String category : new String[]{"Love", "Travel"}) {
            for (int n = 1; n <= 2; n++) {
                String dir = "Story/" + category + "/" + category.toLowerCase() + "_" + n + "/";
                write(dir + "thumb.jpg", THUMB, shape(n));
                write(dir + "mask.png", FULL, Shape.CIRCLE);
                write(dir + "frame.png", FULL, Shape.BORDER);
            }
        }
        // the intro slides (ConfigImage): Intro/<type_intro>/1..3.jpg for each key of API/introduction.json
        for (String type : new String[]{"intro_color_splash", "intro_background_emoji", "intro_double_exposure",
                "intro_portrait", "intro_blur_background", "intro_auto_filter", "intro_pip", "intro_sky"}) {
            for (int n = 1; n <= 3; n++) {
                write("Intro/" + type + "/" + n + ".jpg", FULL, shape(n));
            }
        }
        System.out.println(count + " files under " + DATA);
    }

    /** <root>/<folder>/<n>.<ext> and the small copy in <root>/<folder>/<small>/<n>.<ext>, n = 1, 2. */
    static void folders(String root, String[] names, String ext, String small) throws IOException {
        for (String f : names) {
            for (int n = 1; n <= 2; n++) {
                write(root + "/" + f + "/" + n + "." + ext, FULL, shape(n));
                write(root + "/" + f + "/" + small + "/" + n + "." + ext, THUMB, shape(n));
            }
        }
    }

    static Shape shape(int n) {
        return new Shape[]{Shape.CIRCLE, Shape.SQUARE, Shape.TRIANGLE, Shape.DIAMOND}[(n - 1) % 4];
    }

    static void write(String path, int size, Shape shape) throws IOException {
        Path file = DATA.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, image(path.endsWith(".png"), size, shape));
        count++;
    }

    static void zip(String path, String[] names, Shape[] shapes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                ZipEntry entry = new ZipEntry(names[i]);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(image(names[i].endsWith(".png"), FULL, shapes[i]));
                zip.closeEntry();
            }
        }
        Path file = DATA.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, bytes.toByteArray());
        count++;
    }

    /** Each call takes the next colour: hues a golden-ratio turn apart. */
    static byte[] image(boolean png, int size, Shape shape) throws IOException {
        Color color = Color.getHSBColor((float) ((colour++ * 0.618034) % 1.0), 0.75f, 0.9f);
        BufferedImage img = new BufferedImage(size, size, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (!png) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, size, size);
        }
        g.setColor(color);
        int m = size / 8, s = size - 2 * m;
        switch (shape) {
            case CIRCLE: g.fillOval(m, m, s, s); break;
            case SQUARE: g.fillRect(m, m, s, s); break;
            case TRIANGLE: g.fillPolygon(new Polygon(new int[]{size / 2, size - m, m}, new int[]{m, size - m, size - m}, 3)); break;
            case DIAMOND: g.fillPolygon(new Polygon(new int[]{size / 2, size - m, size / 2, m}, new int[]{m, size / 2, size - m, size / 2}, 4)); break;
            case BORDER:
                float w = size / 10f;
                g.setStroke(new BasicStroke(w));
                g.drawRect((int) (w / 2), (int) (w / 2), (int) (size - w), (int) (size - w));
                break;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, png ? "png" : "jpg", out);
        return out.toByteArray();
    }

    static int colour;
}
