// Stand-in for Play services' Api (sign-in service, not rebuilt): names an API that a client uses.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
