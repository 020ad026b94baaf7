package g3.module.motion.utils;

/**
 * The file path behind a Uri, as mylibsutil.util.FileUtils gives it.
 */
public class FileUtils extends mylibsutil.util.FileUtils {
}
