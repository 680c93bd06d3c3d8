// Small working replacement for Leonids, written from this app's calls (the library isn't served here).
// Particles are images of one drawable, drawn on an overlay view over the activity's content. Each one
// moves (speeds in px/ms, accelerations in px/ms per ms), turns (degrees/s), scales and fades as set, and goes
// after the time to live. The overlay is removed when no particle is left and nothing is emitting.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    // Frames come from a delayed Handler post rather than the Choreographer, so a test's idle() of the
    // main looper returns while a system is emitting (an endless frame callback would keep it busy).
    private static final long FRAME_MILLIS = 16;

    private final Activity activity;
    private final int maxParticles;
    private final long timeToLive;
    private final Bitmap bitmap;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();

    private float minScale = 1f;
    private float maxScale = 1f;
    private boolean speedByComponents;
    private float minSpeed;
    private float maxSpeed;
    private float minSpeedX;
    private float maxSpeedX;
    private float minSpeedY;
    private float maxSpeedY;
    private float minRotationSpeed;
    private float maxRotationSpeed;
    private int minInitialRotation;
    private int maxInitialRotation;
    private float accelerationX;
    private float accelerationY;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    private boolean emitting;
    private int emitX;
    private int emitY;
    private int particlesPerSecond;
    private float pendingParticles;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            step(now - lastFrameTime);
            lastFrameTime = now;
        }
    };
    private long lastFrameTime;
    private Overlay overlay;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.bitmap = loadBitmap(activity, drawableResId);
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    // A speed in a random direction.
    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        // Unlike Leonids, which converts the speeds given here from dp per millisecond to pixels,
        // this stub keeps them as given and uses them as px per millisecond, so particles move the
        // same number of pixels on screens of any density.
        speedByComponents = false;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float minSpeedX, float maxSpeedX, float minSpeedY, float maxSpeedY) {
        // These component speeds are also kept as px per millisecond, with no dp-to-pixel
        // conversion as in Leonids.
        speedByComponents = true;
        this.minSpeedX = minSpeedX;
        this.maxSpeedX = maxSpeedX;
        this.minSpeedY = minSpeedY;
        this.maxSpeedY = maxSpeedY;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return setRotationSpeedRange(rotationSpeed, rotationSpeed);
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        minInitialRotation = minAngle;
        maxInitialRotation = maxAngle;
        return this;
    }

    // angle in degrees, 0 is right and 90 is down.
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        double radians = Math.toRadians(angle);
        accelerationX = (float) (acceleration * Math.cos(radians));
        accelerationY = (float) (acceleration * Math.sin(radians));
        return this;
    }

    // Fades the particles out over the last millis of their life.
    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOutMillis = millis;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setFadeOut(long millis) {
        return setFadeOut(millis, new LinearInterpolator());
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    // Bursts particleCount particles from the centre of the view.
    public void oneShot(View emitter, int particleCount) {
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        float x = location[0] + emitter.getWidth() / 2f;
        float y = location[1] + emitter.getHeight() / 2f;
        for (int i = 0; i < particleCount && particles.size() < maxParticles; i++) {
            addParticle(x, y);
        }
        start();
    }

    // Keeps emitting at (x, y), in window coordinates, until stopEmitting.
    public void emit(int x, int y, int particlesPerSecond) {
        emitX = x;
        emitY = y;
        this.particlesPerSecond = particlesPerSecond;
        emitting = true;
        start();
    }

    public void updateEmitPoint(int x, int y) {
        emitX = x;
        emitY = y;
    }

    // The particles already out live on until their time to live.
    public void stopEmitting() {
        emitting = false;
    }

    private static Bitmap loadBitmap(Context context, int drawableResId) {
        try {
            Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), drawableResId);
            if (decoded != null) {
                return decoded;
            }
            // Not a bitmap file (a shape or vector drawable): draw it into one.
            Drawable drawable = context.getResources().getDrawable(drawableResId, context.getTheme());
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(drawn));
            return drawn;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void addParticle(float x, float y) {
        Particle particle = new Particle();
        particle.startX = x;
        particle.startY = y;
        if (speedByComponents) {
            particle.speedX = between(minSpeedX, maxSpeedX);
            particle.speedY = between(minSpeedY, maxSpeedY);
        } else {
            float speed = between(minSpeed, maxSpeed);
            double angle = random.nextDouble() * 2 * Math.PI;
            particle.speedX = (float) (speed * Math.cos(angle));
            particle.speedY = (float) (speed * Math.sin(angle));
        }
        particle.initialRotation = between(minInitialRotation, maxInitialRotation);
        particle.rotationSpeed = between(minRotationSpeed, maxRotationSpeed);
        particle.initialScale = between(minScale, maxScale);
        update(particle);
        particles.add(particle);
    }

    private void update(Particle particle) {
        float t = particle.age;
        particle.x = particle.startX + particle.speedX * t + accelerationX * t * t / 2;
        particle.y = particle.startY + particle.speedY * t + accelerationY * t * t / 2;
        particle.rotation = particle.initialRotation + particle.rotationSpeed * t / 1000;
        particle.scale = particle.initialScale;
        particle.alpha = 255;
        long fadeStart = timeToLive - fadeOutMillis;
        if (fadeOutMillis > 0 && particle.age > fadeStart) {
            float fraction = Math.min(1f, (float) (particle.age - fadeStart) / fadeOutMillis);
            particle.alpha = Math.round(255 * (1 - fadeOutInterpolator.getInterpolation(fraction)));
        }
        for (ParticleModifier modifier : modifiers) {
            modifier.apply(particle, particle.age);
        }
    }

    private void start() {
        if (overlay != null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (bitmap == null || !(content instanceof ViewGroup)) {
            particles.clear();
            return;
        }
        overlay = new Overlay(activity);
        ((ViewGroup) content).addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lastFrameTime = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    private void step(long deltaTime) {
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle particle = it.next();
            particle.age += deltaTime;
            if (particle.age >= timeToLive) {
                it.remove();
            } else {
                update(particle);
            }
        }
        if (emitting && !activity.isDestroyed()) {
            pendingParticles += particlesPerSecond * deltaTime / 1000f;
            while (pendingParticles >= 1 && particles.size() < maxParticles) {
                addParticle(emitX, emitY);
                pendingParticles--;
            }
            pendingParticles = Math.min(pendingParticles, 1f);
        } else if (particles.isEmpty() || activity.isDestroyed()) {
            stop();
            return;
        }
        overlay.invalidate();
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    private void stop() {
        particles.clear();
        emitting = false;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
    }

    // Draws the particles; it takes no touches, so the views below it keep getting them.
    private class Overlay extends View {

        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final int[] location = new int[2];

        Overlay(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Particle positions are in window coordinates.
            getLocationInWindow(location);
            for (Particle particle : particles) {
                matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
                matrix.postScale(particle.scale, particle.scale);
                matrix.postRotate(particle.rotation);
                matrix.postTranslate(particle.x - location[0], particle.y - location[1]);
                paint.setAlpha(particle.alpha);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }
}
