// Stand-in: the short name under which the app creates a Rebound spring system.
// It hands on to the real com.facebook.rebound.SpringSystem (rebound 0.3.8).
package com.facebook.rebound;

public final class n {

    private n() {
    }

    /** A spring system driven by the main thread's Choreographer. */
    public static f b() {
        return new f(SpringSystem.create());
    }
}
