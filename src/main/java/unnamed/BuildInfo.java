/*
 * Build constants: the package name, a debug flag, the build type, an empty flavor, and the
 * version name and code.
 */
package unnamed;

public final class BuildInfo {
  public static final String PACKAGE_NAME = "com.getkeepsafe.relinker";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "1.2.2";
  public static final int VERSION_CODE = 6;
}
