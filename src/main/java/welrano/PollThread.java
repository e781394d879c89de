/*
 * Repeats a held key: while pendingKey is nonzero and paused is false, it calls handleRepeat on
 * the canvas every delay milliseconds, and otherwise it spins on yield. GameScreen2 sets
 * pendingKey during play, and its clearInput sets it back to 0.
 */
package welrano;

public class PollThread extends Thread {
    private WelranoCanvas target;
    public int delay;
    public volatile int pendingKey;
    public boolean enabled;
    private boolean stopped;
    public volatile boolean paused;

    public PollThread(WelranoCanvas canvas) {
        this.stopped = false;
        this.delay = 20;
        this.pendingKey = 0;
        this.enabled = false;
        this.paused = false;
        this.target = canvas;
        this.start();
    }

    public void run() {
        while(!this.stopped) {
            while(this.pendingKey == 0 || this.paused) {
                Thread.yield();
            }

            this.target.handleRepeat(this.pendingKey);
            try {
                Thread.sleep(this.delay);
            } catch (InterruptedException ignored) {
            }
        }

    }
}
