package device;

import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * Stand-in for the device's ParcelFileDescriptor.detachFd, which fails on the JVM: gives the
 * descriptor's real number, which the caller then owns.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDetachFd extends ShadowParcelFileDescriptor {
    /** Kept reachable, so that the collector never closes a descriptor that the caller owns. */
    private static final List<ParcelFileDescriptor> DETACHED = new ArrayList<>();
    @RealObject
    private ParcelFileDescriptor real;

    @Implementation
    protected int detachFd() {
        DETACHED.add(this.real);
        return getFd();
    }
}
