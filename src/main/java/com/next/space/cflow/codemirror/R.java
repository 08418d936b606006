package com.next.space.cflow.codemirror;

public final class R {
  private R() { }
}
