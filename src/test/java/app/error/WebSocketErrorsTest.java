/*
 * Pins the code each error type carries, the limit a LimitException gets when none is given, and
 * the defaults of two handshake setting holders.
 */
package app.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import settings.store.ValueSetting;
import settings.store.WildcardSetting;

public class WebSocketErrorsTest {
    @Test
    public void errorsKeepTheirCloseCodes() {
        assertEquals(1002, new DefaultRequestException().code);
        assertEquals(1002, new MessageException("bad frame").code);
        assertEquals(1009, new LimitException("too big", 64).code);
        assertEquals(64, new LimitException("too big", 64).limit);
        assertEquals(Integer.MAX_VALUE, new LimitException("too big").limit);
        // A bare CodedRuntimeException carries code 0, unlike the subclasses above, which set
        // their own codes.
        assertEquals(0, new CodedRuntimeException().code);
    }

    @Test
    public void handshakeStoreDefaults() {
        assertEquals("*", new WildcardSetting().getWildcard());
        assertNull(new ValueSetting().getLabel());
    }
}
