package sonar.calculator.mod.machine;

public final class ConductorStatus {
    public static final int MESSAGE_MIN_DELAY = 600;
    public static final int MESSAGE_MAX_TIMER = 500;
    public static final int MESSAGE_COUNT = 9;

    private ConductorStatus() { }

    // Returns null when the remaining seconds should be shown instead of a wait message.
    public static String messageKey(int delay, int timer, int randomIndex) {
        // A message shows only when the delay is at least 600 ticks and only during the first 500
        // ticks of the timer.
        if (delay < MESSAGE_MIN_DELAY || timer >= MESSAGE_MAX_TIMER) return null;
        // An out-of-range index gives null, the same as the seconds case, so no unrelated key is
        // shown.
        if (randomIndex < 0 || randomIndex >= MESSAGE_COUNT) return null;
        return randomIndex == 0 ? "conductor.msg" : "conductor.msg" + randomIndex;
    }

    // Delay and timer are in ticks; each is truncated to whole seconds separately.
    public static int remainingSeconds(int delay, int timer) {
        // For delay 1810 and timer 19 this gives 90 - 0 = 90, whereas (1810 - 19) / 20 would give
        // 89.
        return delay / 20 - timer / 20;
    }
}
