// Small working replacement for Leonids, written from this app's calls (the library isn't served here).
// One particle: where it started, how it moves and turns, and what a frame draws of it.
package com.plattysoft.leonids;

public final class Particle {

    float startX;
    float startY;
    float speedX;
    float speedY;
    float initialRotation;
    float rotationSpeed;
    float initialScale;
    long age;

    // What the current frame draws; ParticleSystem sets them from the fields above, then modifiers may change them.
    float x;
    float y;
    float rotation;
    public float scale;
    public int alpha;

    Particle() {
    }
}
