package com.solmevia.privatespace;

public final class R {

  private R() {
  }
}
