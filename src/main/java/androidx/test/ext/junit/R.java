package androidx.test.ext.junit;

public final class R {
  private R() {}

  public static final class style {
    public static final int WhiteBackgroundDialogTheme = 0x7f11020e;
    public static final int WhiteBackgroundTheme = 0x7f11020f;

    private style() {}
  }
}
