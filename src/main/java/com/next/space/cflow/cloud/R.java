package com.next.space.cflow.cloud;

public final class R {
  private R() { }
}
