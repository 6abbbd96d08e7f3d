// Stand-in for Play services' Scope (sign-in service, not rebuilt): names a sign-in scope.
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
