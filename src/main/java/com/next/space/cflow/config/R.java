package com.next.space.cflow.config;

public final class R {
  private R() { }

  public static final class integer {
    public static int domain_max_length = 2131492877;
    public static int domain_min_length = 2131492878;
    public static int file_max_selectable = 2131492881;
    public static int nickname_max_length = 2131492975;
    public static int nickname_min_length = 2131492976;
    public static int workspace_max_length = 2131492981;
    public static int workspace_min_length = 2131492982;

    private integer() { }
  }

  public static final class xml {
    public static int network_permission_config = 2132213768;

    private xml() { }
  }
}
