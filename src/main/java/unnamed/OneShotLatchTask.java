/*
 * A Runnable that clears pending before calling target's lIIIIIlIlIlllIIllI(); doneLatch is
 * created with a count of one.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class OneShotLatchTask extends BackgroundTask implements Runnable
{
    public final CountDownLatch doneLatch;
    public final lIlIIlllIllIIllIIl target;
    public boolean pending;

    public OneShotLatchTask( lIlIIlllIllIIllIIl listener )
    {
        doneLatch = new CountDownLatch( 1 );
        this.target = listener;
    }

    @Override public void run()
    {
        pending = false;
        target.lIIIIIlIlIlllIIllI();
    }
}
