/*
 * Animates six dots, each cycling a phase from 0 to 1 and picking a new random brightness each
 * time it wraps. init must run before update, since init allocates the dots.
 */
package fr.norletia.nightriders_gamestick;

public final class ShimmerEffect {
    float speed = 0.0025F;
    int count = 0;
    ShimmerDot[] dots = null;

    final void init() {
        this.count = 6;
        this.dots = new ShimmerDot[this.count];
        for (int i = 0; i < this.count; i++) {
            this.dots[i] = new ShimmerDot();
        }
        randomizePhases();
    }

    final void update(long deltaMs) {
        if (this.count > 0) {
            for (int i = 0; i < this.count; i++) {
                // Dot i advances by (6 - i) times speed per 16.666 ms, so dot 0 wraps after about
                // 67 steps and dot 5 after about 400.
                this.dots[i].phase += (6 - i) * this.speed * deltaMs / 16.666F;
                if (this.dots[i].phase > 1.0F) {
                    this.dots[i].phase = 0.0F;
                    this.dots[i].brightness = Utils.randomInt(0, 128) / 128.0F;
                }
            }
        }
    }

    final void randomizePhases() {
        for (int i = 0; i < this.count; i++) {
            this.dots[i].phase = 0.0F;
            this.dots[i].brightness = Utils.randomInt(0, 128) / 128.0F;
        }
    }
}
