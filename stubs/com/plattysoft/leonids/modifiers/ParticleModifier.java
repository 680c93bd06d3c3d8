// Small working replacement for Leonids, written from this app's calls (the library isn't served here).
// Changes a particle each frame, given how long it has lived.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public interface ParticleModifier {

    void apply(Particle particle, long millis);
}
