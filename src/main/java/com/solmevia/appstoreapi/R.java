package com.solmevia.appstoreapi;

public final class R {
  private R() { }
}
