package com.solmevia.inner;

public final class R {
    private R() {}
}
