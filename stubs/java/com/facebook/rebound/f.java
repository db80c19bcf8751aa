// Stand-in: the short name of a Rebound spring system, handing on to com.facebook.rebound.SpringSystem.
package com.facebook.rebound;

public final class f {

    private final SpringSystem system;

    f(SpringSystem system) {
        this.system = system;
    }

    /** A new spring in this system. */
    public h a() {
        return new h(system.createSpring());
    }
}
