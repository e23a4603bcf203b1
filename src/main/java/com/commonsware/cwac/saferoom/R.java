package com.commonsware.cwac.saferoom;

public final class R {
  private R() {}

  public static final class string {
    public static final int library_android_database_sqlcipher_author=0x7f11009d;
    public static final int library_android_database_sqlcipher_authorWebsite=0x7f11009e;
    public static final int library_android_database_sqlcipher_isOpenSource=0x7f11009f;
    public static final int library_android_database_sqlcipher_libraryDescription=0x7f1100a0;
    public static final int library_android_database_sqlcipher_libraryName=0x7f1100a1;
    public static final int library_android_database_sqlcipher_libraryVersion=0x7f1100a2;
    public static final int library_android_database_sqlcipher_libraryWebsite=0x7f1100a3;
    public static final int library_android_database_sqlcipher_licenseLink=0x7f1100a4;
    public static final int library_android_database_sqlcipher_repositoryLink=0x7f1100a5;

    private string() {}
  }
}
