// Stand-in: the short name of a Rebound spring, handing on to com.facebook.rebound.Spring.
package com.facebook.rebound;

import java.util.HashMap;
import java.util.Map;

public final class h {

    private final Spring spring;
    private final Map<l, SpringListener> listeners = new HashMap<l, SpringListener>();

    h(Spring spring) {
        this.spring = spring;
    }

    public h a(j config) {
        spring.setSpringConfig(config.config);
        return this;
    }

    /** Adds a listener. */
    public h a(final l listener) {
        SpringListener adapter = new SpringListener() {
            public void onSpringUpdate(Spring s) {
                listener.a(h.this);
            }

            public void onSpringAtRest(Spring s) {
                listener.a();
            }

            public void onSpringActivate(Spring s) {
                listener.b();
            }

            public void onSpringEndStateChange(Spring s) {
                listener.c();
            }
        };
        listeners.put(listener, adapter);
        spring.addListener(adapter);
        return this;
    }

    /** Removes a listener added with a(l). */
    public h b(l listener) {
        SpringListener adapter = listeners.remove(listener);
        if (adapter != null) {
            spring.removeListener(adapter);
        }
        return this;
    }

    /** Sets the current value. */
    public h a(double value) {
        spring.setCurrentValue(value);
        return this;
    }

    /** Sets the end value the spring moves to. */
    public h b(double value) {
        spring.setEndValue(value);
        return this;
    }

    /** The current value. */
    public double b() {
        return spring.getCurrentValue();
    }
}
