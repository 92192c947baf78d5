/*
 * Links one pending request to its registry; cancel removes the request from the owner's pending
 * set and this handle from the request's cancellables, detaching both sides.
 */
package unnamed;

public class Unsubscriber implements Cancellable {

    public final RequestRegistry owner;
    public final PendingRequest request;

    public Unsubscriber(RequestRegistry owner, PendingRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void cancel() {
        owner.pendingRequests.remove(request);
        request.cancellables.remove(this);
    }

}
