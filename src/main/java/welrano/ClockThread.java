/*
 * Runs its own thread that repaints the canvas every interval milliseconds and, while clockRunning
 * is set, adds each interval to elapsedMillis and takes one second off minutes:seconds per 1000
 * ms. The constructor starts the thread at once. Setting paused makes the loop spin on yield, and
 * clearing running ends it after the current sleep.
 */
package welrano;

import com.nokia.mid.ui.FullCanvas;

public class ClockThread extends Thread {
    private FullCanvas canvas;
    private int interval;
    public boolean running;
    public volatile boolean paused;
    public int minutes = 0;
    public int seconds = 0;
    public int elapsedMillis = 0;
    public boolean clockRunning;

    public ClockThread(FullCanvas canvas, int interval) {
        this.canvas = canvas;
        this.interval = interval;
        this.clockRunning = true;
        this.running = true;
        this.paused = false;
        this.start();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void run() {
        while(this.running) {
            while(this.paused) {
                Thread.yield();
            }

            this.canvas.repaint();
            if(this.clockRunning) {
                // counts the clock down by one second per elapsed second
                this.elapsedMillis = this.elapsedMillis + this.interval;
                // With an interval of 300, elapsedMillis runs 300, 600, 900, 1200, and the fourth
                // tick takes a second and keeps the 200 remainder.
                if(this.elapsedMillis >= 1000) {
                    this.elapsedMillis = this.elapsedMillis - 1000;
                    --this.seconds;
                    if(this.seconds < 0) {
                        // Seconds at 0 become -1 and then 59, and one minute is taken.
                        this.seconds = 60 + this.seconds;
                        --this.minutes;
                    }
                }
            }

            try {
                Thread.sleep(this.interval);
            } catch (InterruptedException ignored) {
            }
        }

    }
}
