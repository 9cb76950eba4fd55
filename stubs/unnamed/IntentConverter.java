package unnamed;

/** Stand-in for the host app's converter from incoming data to a protocol action. */
public interface IntentConverter<A, B> {
    Action handleDataToAction(A data);
}
