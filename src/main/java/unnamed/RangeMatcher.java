package unnamed;

/**
 * Records the bounds [start, end) of the match that contains the target offset.
 */
public final class RangeMatcher implements Matcher2 {
    public RangeMatcher(int target) {
        this.target = target;
    }

    public final int target;
    public int start = -1;
    public int end = -1;


    @Override
    public final boolean matches(CharSequence sequence, int matcherStart, int matcherEnd,
                                 MatchContext context) {
        // For example, with target 5, [2,4) continues, [3,7) is recorded and stops the scan, and
        // [6,9) stops the scan with start and end still -1.
        if (matcherStart <= target && target < matcherEnd) {
            start = matcherStart;
            end = matcherEnd;
            return false;
        }
        // If the match lies entirely before the target, continue
        return (matcherEnd <= target);
    }

    @Override
    public final Object snapshot() {
        return this;
    }
}
