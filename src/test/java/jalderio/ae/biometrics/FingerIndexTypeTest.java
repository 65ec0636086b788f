/*
 * Checks that FingerIndexType accepts both ends of the range 1 to 10 and rejects 0 and 11 with
 * NumberFormatException.
 */
package jalderio.ae.biometrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FingerIndexTypeTest {
    @Test
    public void acceptsOnlyTheTenIsoFingerPositions() {
        assertEquals(1, new FingerIndexType(1).getValue());
        assertEquals(10, new FingerIndexType(10).getValue());
        // One value just outside each end of the range.
        for (int outside : new int[] {0, 11}) {
            try {
                new FingerIndexType(outside);
                fail("finger " + outside);
            } catch (NumberFormatException expected) {
            }
        }
    }
}
