package com.solmevia.appcategoryapi;

public final class R {
  private R() { }
}
