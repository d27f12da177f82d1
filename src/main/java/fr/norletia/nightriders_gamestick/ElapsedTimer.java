/*
 * Measures wall-clock milliseconds between start and stop, and separately draws a vertically
 * centred sky-blue bar whose width is the given fraction of the screen width.
 */
package fr.norletia.nightriders_gamestick;

public final class ElapsedTimer {

    public static void drawProgressBar(float input) {
        int barWidth = (int) (GameSettings.screenWidth * input);
        int barHeight = GameSettings.barHeight * 4;
        RenderPrograms.color.enable();
        RenderPrograms.color.drawRect(0, (GameSettings.screenHeight - barHeight) / 2, barWidth, barHeight, Colors.skyBlue, 1.0f);
        RenderPrograms.color.disable();
    }

    public final void start() {
        if (!this.running) {
            this.running = true;
            this.startMillis = System.currentTimeMillis();
        }
    }

    public final void stop() {
        if (this.running) {
            this.running = false;
            // A second stop is ignored because running is already false, so the first measurement
            // is kept until start runs again.
            this.elapsedMillis = System.currentTimeMillis() - this.startMillis;
        }
    }
    boolean running;
    long startMillis;
    long elapsedMillis;
}
