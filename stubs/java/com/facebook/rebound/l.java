// Stand-in: the short name of a Rebound spring listener.
// a(h) on every update, a() at rest, b() on activation, c() when the end value changes.
package com.facebook.rebound;

public interface l {

    void a(h spring);

    void a();

    void b();

    void c();
}
