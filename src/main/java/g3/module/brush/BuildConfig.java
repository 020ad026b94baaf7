package g3.module.brush;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
