// Stand-in: the short name of a Rebound spring config, given Origami tension and friction.
package com.facebook.rebound;

public final class j {

    final SpringConfig config;

    public j(double tension, double friction) {
        this.config = SpringConfig.fromOrigamiTensionAndFriction(tension, friction);
    }
}
