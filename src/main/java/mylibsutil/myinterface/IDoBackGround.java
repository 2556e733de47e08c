package mylibsutil.myinterface;

public interface IDoBackGround {
    /** Runs on a background thread; the argument is always false (no cancellation). */
    void onDoBackGround(boolean isCancelled);

    /** Runs on the main thread after {@link #onDoBackGround}. */
    void onCompleted();
}
